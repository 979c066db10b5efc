/*
 * Runs a callback once after the next global layout pass, removing the listener before the
 * callback runs so that a layout the callback triggers cannot run it again.
 */
package app.main.news.reader.extensions

import android.view.View
import android.view.ViewTreeObserver

/** Runs [action] once, after the view's next layout. */
fun View.doOnGlobalLayout(action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}
