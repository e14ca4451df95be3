/*
 * Turns rows of column-to-value maps into multi-hit list items. Each bind takes name, code and
 * change from either of two keys, shows up to three other columns as details, and passes the whole
 * row to the optional click callback.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.R

class WencaiRowAdapter(
    private val items: List<Map<String, String>>,
    private val onClick: ((Map<String, String>) -> Unit)? = null
) : RecyclerView.Adapter<WencaiRowAdapter.VH>() {

    /**
     * These are the columns already shown as title or change, plus two price columns. They are
     * kept out of the details line.
     */
    private val skip = setOf("股票简称", "名称", "股票代码", "代码", "涨跌幅", "涨幅", "最新价", "现价")

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvMhName)
        val change: TextView = v.findViewById(R.id.tvMhScore)
        val details: TextView = v.findViewById(R.id.tvMhStrategies)
        val footer: TextView = v.findViewById(R.id.tvMhPct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_multihit, parent, false)
        return VH(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = items[position]
        val name = row["股票简称"] ?: row["名称"] ?: ""
        val code = row["股票代码"] ?: row["代码"] ?: ""
        val pct = row["涨跌幅"] ?: row["涨幅"] ?: ""
        // This keeps the first three remaining entries in the map's iteration order and joins them
        // by two spaces, e.g. "a:1  b:2  c:3".
        val others = row.entries.filter { it.key !in skip }
            .take(3).joinToString("  ") { "${it.key}:${it.value}" }

        holder.name.text = "$name $code"
        holder.change.text = if (pct.isNotEmpty()) "$pct%" else ""
        // The percent sign is stripped before parsing, so "-1.5%" colors as -1.5. Blank or
        // non-numeric text colors as 0.0.
        holder.change.setTextColor(Ui.pctColor(pct.replace("%", "").toDoubleOrNull() ?: 0.0))
        holder.details.text = others
        holder.footer.text = "问财命中 ｜ 点击查看详情"
        // The listener is reset on each bind, so a recycled view reports its current row.
        holder.itemView.setOnClickListener { onClick?.invoke(row) }
    }
}
