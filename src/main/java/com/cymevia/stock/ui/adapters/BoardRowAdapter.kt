/*
 * Binds each BoardInfo into a row of name, change, a line of inflow, turnover and up/down counts,
 * and the leading stock, and passes a tapped board to onClick. The board's change and the leader's
 * change each take their colour from Ui.pctColor.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.data.BoardInfo
import com.cymevia.stock.databinding.ItemBoardBinding

/** 板块行：名称/涨跌幅/资金与涨跌家数/领涨股 */
class BoardRowAdapter(
    private val items: List<BoardInfo>,
    private val onClick: ((BoardInfo) -> Unit)? = null
) : RecyclerView.Adapter<BoardRowAdapter.VH>() {

    class VH(val b: ItemBoardBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemBoardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val bd = items[position]
        holder.b.tvBoardName.text = bd.name
        holder.b.tvBoardPct.text = Ui.pctText(bd.changePct)
        holder.b.tvBoardPct.setTextColor(Ui.pctColor(bd.changePct))
        // Inflow is shown in units of 10,000, as on the sector screen.
        holder.b.tvBoardInfo.text = "资金%+.0f万 换手%.1f%% 涨%d/跌%d"
            .format(bd.mainInflow / 10000.0, bd.turnover, bd.upCount, bd.downCount)
        // leaderName can be empty, since EastMoneyApi's text turns "-" into "", and the line then
        // holds only the label and the percentage.
        holder.b.tvBoardLeader.text = "领涨 ${bd.leaderName} ${Ui.pctText(bd.leaderPct)}"
        holder.b.tvBoardLeader.setTextColor(Ui.pctColor(bd.leaderPct))
        // Rebound on each bind so a recycled row reports its current board.
        holder.itemView.setOnClickListener { onClick?.invoke(bd) }
    }
}
