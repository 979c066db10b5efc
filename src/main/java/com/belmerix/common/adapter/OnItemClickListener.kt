/*
 * A single-method interface, so a lambda can serve as the row-tap callback.
 */
package com.belmerix.common.adapter

import android.view.View

fun interface OnItemClickListener<T> {
    fun onItemClick(view: View, item: T, position: Int)
}
