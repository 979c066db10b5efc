/*
 * Adapts BaseListAdapter's hooks to a simpler pair. Binding goes to onBindItem with the row's
 * item, and holder creation goes to onCreateItemViewHolder with the inflater given at
 * construction.
 */
package com.belmerix.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.adapter.BaseListAdapter

/** A list adapter over `items` whose rows are made with the given inflater. */
abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder, T>(
    context: Context, private val inflater: LayoutInflater, items: List<T>?) : BaseListAdapter<T, VH>(context, false, items) {

    /**
     * Subclasses bind one item; the position comes along for rows that depend on it.
     */
    abstract fun onBindItem(holder: VH, item: T, position: Int)

    override fun onBindItemViewHolder(holder: VH, item: T, position: Int) = onBindItem(holder, item, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateItemViewHolder(inflater, parent, viewType)
}
