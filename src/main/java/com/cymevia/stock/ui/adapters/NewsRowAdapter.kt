/*
 * Shows each StockNews in a single TextView as two lines joined by a newline, with the sentiment
 * and title first and the date and media second, and passes a tapped item to onClick.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.data.StockNews
import com.cymevia.stock.databinding.ItemNewsBinding

/** 新闻行：[情绪] 标题，次行日期与来源；利好红、利空绿、中性灰 */
class NewsRowAdapter(
    private val items: List<StockNews>,
    private val onClick: ((StockNews) -> Unit)? = null
) : RecyclerView.Adapter<NewsRowAdapter.VH>() {

    class VH(val b: ItemNewsBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val n = items[position]
        holder.b.tvNewsTitle.text = "[${n.sentiment}] ${n.title}\n${n.date}  ${n.media}"
        // Only the exact texts 利好 and 利空 get the up or down colour; any other sentiment, an empty
        // one included, falls to Ui.flat, and the whole text, date line too, takes that one
        // colour.
        holder.b.tvNewsTitle.setTextColor(when (n.sentiment) { "利好" -> Ui.up; "利空" -> Ui.down; else -> Ui.flat })
        holder.itemView.setOnClickListener { onClick?.invoke(n) }
    }
}
