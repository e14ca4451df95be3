/*
 * Shows search results as item_search rows, one per item. The name and code are joined in the
 * first TextView and the type name goes in the second. A tap hands the item back through onClick.
 */
package com.cymevia.stock.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymevia.stock.R
import com.cymevia.stock.data.SearchItem

/** 搜索结果适配器：名称+代码+类型 */
class SearchRowAdapter(
    private val items: List<SearchItem>,
    private val onClick: ((SearchItem) -> Unit)? = null
) : RecyclerView.Adapter<SearchRowAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvSearchName)
        val info: TextView = v.findViewById(R.id.tvSearchInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // Two spaces separate the name from the code on the same line.
        holder.name.text = "${item.name}  ${item.code}"
        holder.info.text = item.typeName
        // Reads items[position] using the position captured at bind time. The item reported is the
        // one bound to this row when it was last bound.
        holder.itemView.setOnClickListener { onClick?.invoke(items[position]) }
    }
}
