/*
 * Adds a fixed gap below every row, the last one included; the other three sides stay at zero.
 */
package com.belmerix.common.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils

/** Space of the given pixels below every row of a feed list. */
class FeedItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    /** The feed screens' spacing: 8dp. */
    constructor(context: Context) : this(AppUtils.dpToPx(8))

    /**
     * space is in raw pixels; the context constructor converts 8dp using the system density.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
