/*
 * A RecyclerView adapter base. Subclasses create and bind holders, while this class keeps the item
 * list, counts rows from it and wires every row's tap to one listener. It inserts no ad rows
 * itself; isAdPosition only answers which positions fall on the ad pattern.
 */
package com.belmerix.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

/**
 * A list adapter of any items whose row taps go to the listener. Banner ads take the rows from
 * firstAdPosition + adOffset on, one every adInterval rows, when ad presets are given.
 */
abstract class ItemAdapter(
    context: Context, val requestManager: RequestManager, private val bannerAdPresets: List<Any>, private val firstAdPosition: Int,
    private val adInterval: Int, private val adOffset: Int, private val listener: OnItemClickListener<Any?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * JvmName names the setter setItemList for Java callers. Setting the list does not notify the
     * adapter by itself.
     */
    @set:JvmName("setItemList")
    var items: List<Any?> = emptyList()

    fun isAdPosition(position: Int): Boolean {
        val start = firstAdPosition + adOffset
        // With no presets there are no ads. Otherwise start = firstAdPosition + adOffset is always
        // an ad, and later ads follow every adInterval rows. For example, first 3, offset 1 and
        // interval 5 give 4, 9, 14; an interval of 0 or less gives only 4.
        return bannerAdPresets.isNotEmpty() && position >= start && (position == start || (adInterval > 0 && (position - start) % adInterval == 0))
    }

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int)

    abstract fun createItemViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(layoutInflater, parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder, items[position], position)
        // The tap looks up the holder's current binding position, not the one it was bound at, so
        // a row moved since binding reports its present item.
        holder.itemView.setOnClickListener { listener.onItemClick(it, items[holder.bindingAdapterPosition], holder.bindingAdapterPosition) }
    }

    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
