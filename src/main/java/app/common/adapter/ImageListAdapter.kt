/*
 * Base for lists of image rows. Subclasses get a shared inflater and the Glide request manager in
 * imageLoader, create the holders, and bind from the item looked up by position.
 */
package app.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

/** A list adapter over `items`: subclasses make the holders and bind each item. */
abstract class ImageListAdapter<T, VH : RecyclerView.ViewHolder>(context: Context, val imageLoader: RequestManager, items: List<T>?) :
    RecyclerView.Adapter<VH>() {
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Null becomes an empty list; replacing the list notifies nothing by itself.
     */
    var items: List<T> = items ?: emptyList()

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    abstract fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): VH

    /**
     * The default binds nothing, so a subclass that skips this override shows unfilled rows.
     */
    open fun onBindViewHolder(holder: VH, item: T, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(layoutInflater, parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, getItem(position), position)
}
