/*
 * Widens the tappable area of a child view by giving its parent a TouchDelegate built from the
 * child's current hit rectangle.
 */
package app.resources.view

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** Run after layout: the parent passes touches within the child's bounds grown by these pixels to the child. */
class TouchAreaExpander(private val parent: View, private val child: View, private val left: Int, private val top: Int,
                        private val right: Int, private val bottom: Int) : Runnable {
    override fun run() {
        val rect = Rect()
        child.getHitRect(rect)
        // Each side moves outward by its own amount: a hit rect of 10,10,30,30 with all four set
        // to 5 becomes 5,5,35,35.
        rect.set(rect.left - left, rect.top - top, rect.right + right, rect.bottom + bottom)
        // A parent holds only one delegate, so this replaces any delegate set on it before.
        parent.touchDelegate = TouchDelegate(rect, child)
    }
}
