/*
 * Renders strategy hits into item_multihit rows, one per hit. Each bind fills four views: name
 * with code and price, level with score and signed change, the reason, and a stop-loss line. The
 * VH fields take the ids of the reused multihit layout, so field names and view ids differ.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymevia.stock.R
import com.cymevia.stock.analysis.quant.StrategyHit

/** 策略命中行的适配器：名称+代码+现价+评分+强弱+涨跌幅+命中理由+止损参考 */
class StrategyHitRowAdapter(
    private val items: List<StrategyHit>,
    private val onClick: ((StrategyHit) -> Unit)? = null
) : RecyclerView.Adapter<StrategyHitRowAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvMhName)
        val score: TextView = v.findViewById(R.id.tvMhScore)
        val reason: TextView = v.findViewById(R.id.tvMhStrategies)
        val stopLoss: TextView = v.findViewById(R.id.tvMhPct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_multihit, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val h = items[position]
        holder.name.text = "${h.name}(${h.code})  ${"%.2f".format(h.price)}"
        // The score line shows the level, the score and the change. For score 85 and changePct
        // 3.456 it ends "85分  +3.5%", where %% prints a literal percent sign. Only this line is
        // coloured by the sign of the change.
        holder.score.text = "${h.level} ${h.score}分  ${"%+.1f%%".format(h.changePct)}"
        holder.score.setTextColor(Ui.pctColor(h.changePct))
        // 第三行：命中理由
        holder.reason.text = h.reason
        // Shows the stop loss to two decimals; for example, 9.876 shows as "9.88".
        holder.stopLoss.text = "止损参考 ${"%.2f".format(h.stopLoss)} ｜ 点击查看K线 ＞"
        holder.itemView.setOnClickListener { onClick?.invoke(h) }
    }
}
