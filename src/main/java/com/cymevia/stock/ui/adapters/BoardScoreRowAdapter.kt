/*
 * Binds each QuantBoardScore into a row of board name, score, level, change with inflow and
 * up/down counts, and the suggestion. The score and the level share one colour chosen from the
 * level text, and a tap passes the score to onClick.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.analysis.quant.QuantBoardScore
import com.cymevia.stock.databinding.ItemBoardScoreBinding

/** 板块量化评分行：名称/评分/等级/涨幅与资金/建议 */
class BoardScoreRowAdapter(
    private val items: List<QuantBoardScore>,
    private val onClick: ((QuantBoardScore) -> Unit)? = null
) : RecyclerView.Adapter<BoardScoreRowAdapter.VH>() {

    class VH(val b: ItemBoardScoreBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemBoardScoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val s = items[position]
        holder.b.tvScoreName.text = s.board.name
        holder.b.tvScore.text = "${s.score}分"
        holder.b.tvScoreLevel.text = s.level
        // 强势红、关注蓝、弱势绿，其余灰
        val c = when (s.level) { "强势" -> Ui.up; "关注" -> Ui.blue; "弱势" -> Ui.down; else -> Ui.flat }
        holder.b.tvScore.setTextColor(c)
        holder.b.tvScoreLevel.setTextColor(c)
        // %+.0f keeps the sign and rounds to whole units of 10,000, so an outflow of -2,500,000
        // shows as 资金-250万.
        holder.b.tvScoreInfo.text = "%s  资金%+.0f万  涨%d/跌%d"
            .format(Ui.pctText(s.board.changePct), s.board.mainInflow / 10000.0, s.board.upCount, s.board.downCount)
        holder.b.tvScoreSug.text = s.suggestion
        // Rebound on each bind, so a recycled row passes the score it currently shows.
        holder.itemView.setOnClickListener { onClick?.invoke(s) }
    }
}
