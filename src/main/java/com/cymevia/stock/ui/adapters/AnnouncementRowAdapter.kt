/*
 * Shows each Announcement as one text line of date, bracketed category and title, and hands a
 * tapped row's announcement to onClick when one was given.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.data.Announcement
import com.cymevia.stock.databinding.ItemNewsBinding

/** 公告行：日期 [类别] 标题 */
class AnnouncementRowAdapter(
    private val items: List<Announcement>,
    private val onClick: ((Announcement) -> Unit)? = null
) : RecyclerView.Adapter<AnnouncementRowAdapter.VH>() {

    class VH(val b: ItemNewsBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val a = items[position]
        holder.b.tvNewsTitle.text = "${a.date} [${a.category}] ${a.title}"
        // The listener is set again on every bind, so a recycled row reports the announcement it
        // now shows; with no onClick the tap does nothing.
        holder.itemView.setOnClickListener { onClick?.invoke(a) }
    }
}
