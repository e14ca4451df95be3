/*
 * Shows a mixed list of limit-up and limit-down pool items in one row layout. The runtime type of
 * each entry picks its badge, colors and info text. Both branches fill the same five views and
 * pass only the stock code to the optional click callback.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.R
import com.cymevia.stock.data.DtPoolItem
import com.cymevia.stock.data.ZtPoolItem

class ZtRowAdapter(
    private val items: List<Any>,   // ZtPoolItem or DtPoolItem
    private val onClick: ((String) -> Unit)? = null
) : RecyclerView.Adapter<ZtRowAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvZtName)
        val code: TextView = v.findViewById(R.id.tvZtCode)
        val badge: TextView = v.findViewById(R.id.tvZtBadge)
        val pct: TextView = v.findViewById(R.id.tvZtPct)
        val info: TextView = v.findViewById(R.id.tvZtInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_zt, parent, false)
        return VH(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        when (item) {
            is ZtPoolItem -> {
                holder.name.text = item.name
                holder.code.text = item.code
                // When days is 2 or more, the badge shows the count on red, so days 3 gives "3板".
                // Lower values show the first-board label on gray.
                holder.badge.text = if (item.days >= 2) "${item.days}板" else "首板"
                holder.badge.setBackgroundResource(
                    if (item.days >= 2) R.drawable.bg_round_red else R.drawable.bg_round_gray)
                holder.badge.setTextColor(if (item.days >= 2) Ui.up else Ui.flat)
                // The plus sign is literal in the format and one decimal is kept, so 9.97 prints
                // "+10.0%".
                holder.pct.text = String.format("+%.1f%%", item.changePct)
                holder.pct.setTextColor(Ui.up)
                // sealFund is divided by 10,000 and printed without decimals, so 1,250,000 shows
                // as "封单125万".
                holder.info.text = String.format(
                    "封单%.0f万(%.1f%%) 封板%s 炸板%d次 [%s]",
                    item.sealFund / 10000.0, item.sealRatio, item.sealTimeText(),
                    item.breakCount, item.industry)
                holder.itemView.setOnClickListener { onClick?.invoke(item.code) }
            }
            is DtPoolItem -> {
                holder.name.text = item.name
                holder.code.text = item.code
                // The badge is always green here. Only its text depends on days, so days 2 gives
                // "2连跌".
                holder.badge.text = if (item.days >= 2) "${item.days}连跌" else "跌停"
                holder.badge.setBackgroundResource(R.drawable.bg_round_green)
                holder.badge.setTextColor(Ui.down)
                // No sign is added, so a negative changePct prints its own minus: -10.02 becomes
                // "-10.0%".
                holder.pct.text = String.format("%.1f%%", item.changePct)
                holder.pct.setTextColor(Ui.down)
                holder.info.text = String.format(
                    "封单%.0f万 换手%.1f%% [%s]",
                    item.sealFund / 10000.0, item.turnover, item.industry)
                // Each bind replaces the listener, so recycled rows report the code now shown.
                holder.itemView.setOnClickListener { onClick?.invoke(item.code) }
            }
        }
    }
}
