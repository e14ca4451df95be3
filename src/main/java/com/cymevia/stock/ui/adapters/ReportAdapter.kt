/*
 * Flattens report sections into one list of title rows and bullet rows. The cells list is built
 * once, when the adapter is constructed. getItemViewType maps title cells to 0 and line cells to
 * 1, and onCreateViewHolder picks the matching layout. Holders are anonymous, so each bind looks
 * its TextViews up with findViewById.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymevia.stock.R
import com.cymevia.stock.analysis.ReportLine
import com.cymevia.stock.analysis.ReportSection

/** 报告适配器
 *
 * - 板块标题
 * - 要点行：每行带彩色标签
 */
class ReportAdapter(
    private val sections: List<ReportSection>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 内部统一用「标题/要点」两种渲染项 */
    private data class Cell(val isTitle: Boolean, val title: String = "", val line: ReportLine? = null)

    /**
     * Each section adds its title cell, then one cell per line. For example, section A with lines
     * a1 and a2, followed by section B with no lines, gives [A, a1, a2, B] and a count of 4. A
     * section with no lines still shows its title.
     */
    private val cells: List<Cell> = run {
        val list = mutableListOf<Cell>()
        for (s in sections) {
            list.add(Cell(true, title = s.title))
            for (l in s.lines) list.add(Cell(false, line = l))
        }
        list
    }

    /**
     * These two codes must match the branches in onCreateViewHolder. Otherwise a title cell could
     * be bound to a line layout, and the findViewById lookups in onBindViewHolder would find the
     * wrong views.
     */
    override fun getItemViewType(position: Int): Int = if (cells[position].isTitle) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val v = inflater.inflate(R.layout.item_report_title, parent, false)
            object : RecyclerView.ViewHolder(v) {}
        } else {
            val v = inflater.inflate(R.layout.item_report_line, parent, false)
            object : RecyclerView.ViewHolder(v) {}
        }
    }

    override fun getItemCount(): Int = cells.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val c = cells[position]
        if (c.isTitle) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = c.title
        } else {
            // If a line cell carries no line, the row is left unbound.
            val l = c.line ?: return
            val tv = holder.itemView.findViewById<TextView>(R.id.tvLine)
            val tag = holder.itemView.findViewById<TextView>(R.id.tvTag)
            tv.text = l.text
            // Visibility is set in both branches, so a recycled row never keeps the previous
            // line's hidden or shown tag.
            if (l.tag.isNullOrEmpty()) {
                tag.visibility = View.GONE
            } else {
                tag.visibility = View.VISIBLE
                // Each branch of the when below sets both the background and the text colour, so a
                // recycled tag never keeps the previous tag's styling. Any tag word not listed
                // gets the grey background and the flat colour.
                tag.text = l.tag
                // A 股配色：红涨绿跌灰持平；关注/回避等语义词单独上色
                when (l.tag) {
                    "涨", "流入", "建议" -> {
                        tag.setBackgroundResource(R.drawable.bg_round_red)
                        tag.setTextColor(Ui.up)
                    }
                    "跌", "流出", "风险" -> {
                        tag.setBackgroundResource(R.drawable.bg_round_green)
                        tag.setTextColor(Ui.down)
                    }
                    "买入" -> {
                        // This is the same red styling as the 涨/流入/建议 group.
                        tag.setBackgroundResource(R.drawable.bg_round_red)
                        tag.setTextColor(Ui.up)
                    }
                    "关注" -> {
                        tag.setBackgroundResource(R.drawable.bg_round_gray)
                        tag.setTextColor(Ui.blue)
                    }
                    "回避" -> {
                        // This is the same green styling as the 跌/流出/风险 group.
                        tag.setBackgroundResource(R.drawable.bg_round_green)
                        tag.setTextColor(Ui.down)
                    }
                    else -> {
                        tag.setBackgroundResource(R.drawable.bg_round_gray)
                        tag.setTextColor(Ui.flat)
                    }
                }
            }
        }
    }
}
