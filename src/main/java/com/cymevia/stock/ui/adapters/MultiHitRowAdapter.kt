/*
 * Binds each MultiHit into a row of name, code and price, level with score, change, and the names
 * of the strategies it matched, and hands a tapped hit to onClick. Both the score text and the
 * change text take their colour from the change.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.analysis.quant.MultiHit
import com.cymevia.stock.analysis.quant.QuantStrategies
import com.cymevia.stock.databinding.ItemMultihitBinding

/** 多因子共振行：名称+代码+现价+评分+强弱+涨跌幅+命中策略 */
class MultiHitRowAdapter(
    private val items: List<MultiHit>,
    private val onClick: ((MultiHit) -> Unit)? = null
) : RecyclerView.Adapter<MultiHitRowAdapter.VH>() {

    class VH(val b: ItemMultihitBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemMultihitBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val m = items[position]
        // The price is formatted with two decimals, so 12.3 shows as 12.30.
        holder.b.tvMhName.text = "${m.name}(${m.code})  ${"%.2f".format(m.price)}"
        holder.b.tvMhScore.text = "${m.level} ${m.score}分"
        // The score is coloured by changePct, not by its score or level, so it matches the change
        // column.
        holder.b.tvMhScore.setTextColor(Ui.pctColor(m.changePct))
        // Strategy ids are shown by their names; an unknown id is shown as it is.
        holder.b.tvMhStrategies.text = "共振 ${m.strategies.size} 策略：" +
            m.strategies.joinToString("、") { id -> QuantStrategies.all.firstOrNull { it.id == id }?.name ?: id }
        holder.b.tvMhPct.text = Ui.pctText(m.changePct)
        holder.b.tvMhPct.setTextColor(Ui.pctColor(m.changePct))
        // Rebound on each bind, so a recycled row passes the hit it currently shows.
        holder.itemView.setOnClickListener { onClick?.invoke(m) }
    }
}
