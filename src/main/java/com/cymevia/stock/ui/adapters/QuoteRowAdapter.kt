/*
 * Binds a fixed list of quotes to item_quote rows, one row per entry. VH looks up the five
 * TextViews once per inflated row. onBindViewHolder fills them from the quote at that position.
 * Price and percentage are both coloured through Ui from the sign of changePct, so they always
 * match.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymevia.stock.R
import com.cymevia.stock.data.Quote

/** 通用行情列表适配器：名称/代码/现价/涨跌幅。sub 可额外显示一行 */
class QuoteRowAdapter(
    private val items: List<Quote>,
    private val onClick: ((Quote) -> Unit)? = null,
    private val sub: ((Quote) -> String?)? = null
) : RecyclerView.Adapter<QuoteRowAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvName)
        val code: TextView = v.findViewById(R.id.tvCode)
        val price: TextView = v.findViewById(R.id.tvPrice)
        val pct: TextView = v.findViewById(R.id.tvPct)
        val sub: TextView = v.findViewById(R.id.tvSub)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_quote, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val q = items[position]
        holder.name.text = q.name
        holder.code.text = q.code
        // Formats the price to two decimals; for example, 12.3456 shows as "12.35".
        holder.price.text = "%.2f".format(q.price)
        // The price colour follows changePct, not the price, so a changePct of -0.5 turns the
        // price green via Ui.down.
        holder.price.setTextColor(Ui.pctColor(q.changePct))
        holder.pct.text = Ui.pctText(q.changePct)
        holder.pct.setTextColor(Ui.pctColor(q.changePct))

        // 额外信息行（传了 sub 就显示，否则为空）
        // Assigned on every bind, even when empty, so a recycled row never keeps the previous
        // quote's extra line.
        holder.sub.text = sub?.invoke(q).orEmpty()

        // The listener is replaced on every bind, so a tap reports the quote bound now. With a
        // null onClick the tap does nothing.
        holder.itemView.setOnClickListener { onClick?.invoke(q) }
    }
}
