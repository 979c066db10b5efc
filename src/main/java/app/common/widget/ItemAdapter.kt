/*
 * Base for lists of mixed items diffed by the given callback. items reads the adapter's current
 * list, and writing it submits a new one. Create and bind are forwarded to the subclass with a
 * shared inflater.
 */
package app.common.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A list adapter of any items: subclasses make and bind the rows; `items` replaces the list through the differ. */
abstract class ItemAdapter(context: Context, differ: DiffUtil.ItemCallback<Any>, items: List<*>?) :
    ListAdapter<Any, RecyclerView.ViewHolder>(differ) {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Submission is asynchronous when both old and new lists are non-empty, so reading items right
     * after a set can still return the old list; null submits an empty one.
     */
    @Suppress("UNCHECKED_CAST")
    var items: List<*>?
        get() = currentList
        set(value) = submitList(value as List<Any>?)

    /**
     * The first submission goes through the same setter; with no previous list it applies at once.
     */
    init {
        this.items = items
    }

    abstract fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createViewHolder(layoutInflater, parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder, getItem(position), position)
}
