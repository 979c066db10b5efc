/*
 * Base for lists backed by a plain list: the framework's create and bind calls are forwarded to
 * the subclass, with a shared inflater and the item already looked up for the bound position.
 */
package app.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over `items`: subclasses make and bind the holders. */
abstract class BaseListAdapter<ITEM, VH : RecyclerView.ViewHolder>(
    context: Context, val dark: Boolean, items: List<ITEM>?) : RecyclerView.Adapter<VH>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A null list becomes empty, so the count is 0; assigning a new list sends no change notice,
     * so the caller must notify the adapter.
     */
    var items: List<ITEM> = items ?: emptyList()

    abstract fun onCreateItemViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): VH

    abstract fun onBindItemViewHolder(holder: VH, item: ITEM, position: Int)

    fun getItem(position: Int): ITEM = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateItemViewHolder(inflater, parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindItemViewHolder(holder, getItem(position), position)
}
