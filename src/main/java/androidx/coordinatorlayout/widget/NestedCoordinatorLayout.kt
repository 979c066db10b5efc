package androidx.coordinatorlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.launcher.R
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * Coordinator layout that is also a nested scrolling child: the nested scroll and fling
 * events it receives are passed on to its own nested scrolling parent as well.
 */
class NestedCoordinatorLayout(context: Context, attrs: AttributeSet?) :
        CoordinatorLayout(context, attrs, R.attr.coordinatorLayoutStyle), NestedScrollingChild {
    // Dispatches nested scroll and fling events to this view's own nested scrolling parent.
    private val nestedScrollingHelper = NestedScrollingChildHelper(this)

    /**
     * This goes through the overridden setter, so it must follow the helper's declaration, which
     * is initialized first.
     */
    init { isNestedScrollingEnabled = true }
    /**
     * The enabled flag lives only in the helper; the getter and setter both use it.
     */
    override fun isNestedScrollingEnabled(): Boolean = nestedScrollingHelper.isNestedScrollingEnabled
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // stop a nested scroll in progress before the flag changes
        if (nestedScrollingHelper.isNestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this)
        }
        nestedScrollingHelper.isNestedScrollingEnabled = enabled
    }
    /**
     * Calls without a type use type 0.
     */
    override fun startNestedScroll(axes: Int): Boolean = nestedScrollingHelper.startNestedScroll(axes, 0)
    override fun stopNestedScroll() { nestedScrollingHelper.stopNestedScroll(0) }
    override fun hasNestedScrollingParent(): Boolean = nestedScrollingHelper.hasNestedScrollingParent()
    override fun dispatchNestedScroll(
            dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
            dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean = nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed,
            dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(
            dx: Int, dy: Int, consumed: IntArray?,
            offsetInWindow: IntArray?
    ): Boolean = nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
            nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
            nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        val retValue = onStartNestedScroll(child, target, axes, 0)
        // The helper call comes first so it always runs; with `retValue || ...` it would be
        // skipped whenever the coordinator layout itself accepts the scroll.
        return nestedScrollingHelper.startNestedScroll(axes, 0) || retValue
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        val retValue = super.onStartNestedScroll(child, target, axes, type)
        // The helper call comes first so the outer parent is always asked; reversing the operands
        // would short-circuit it away when super returns true.
        return nestedScrollingHelper.startNestedScroll(axes, type) || retValue
    }

    override fun onStopNestedScroll(target: View) {
        onStopNestedScroll(target, 0)
        stopNestedScroll()
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        nestedScrollingHelper.stopNestedScroll(type)
    }

    /**
     * Dispatches one step of a nested scroll of the given type to the nested scrolling parent.
     * [offsetInWindow] is not passed on.
     *
     * @return true if the event was dispatched
     */
    fun dispatchNestedScrollWithType(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
                                     dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean =
            nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                    null, type)

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
                                dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed)
        // After the coordinator layout handles the scroll, the same consumed and unconsumed
        // amounts are passed on to the outer parent.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int,
                                dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type)
        // Forwards the typed step to the outer parent; no window offset is tracked.
        dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null,  type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
                                dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type, consumed)
        dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray,
                                   type: Int) {
        // Let the coordinator layout consume first.
        val consumePreFling = IntArray(2)
        super.onNestedPreScroll(target, dx, dy, consumePreFling, type)

        // Let our own nested scrolling parent(s) consume as well.
        val selfConsumePreFling =  IntArray(2)
        // Both the coordinator layout and the outer parent are offered the full dx/dy, not what
        // the other left. Separate arrays keep their results apart until they are summed.
        nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, selfConsumePreFling,  null, type)

        // Report the sum of both in the passed in `consumed` array.
        consumed[0] =  (selfConsumePreFling[0] + consumePreFling[0])
        // Example: dy = 30, the coordinator layout consumes 10 and the outer parent 5, so
        // consumed[1] = 15.
        consumed[1] =  (selfConsumePreFling[1] + consumePreFling[1])
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Let the coordinator layout consume first.
        val consumePreFling = IntArray(2)
        super.onNestedPreScroll(target, dx, dy, consumePreFling)

        // Let our own nested scrolling parent(s) consume as well.
        val selfConsumePreFling =  IntArray(2)
        nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, selfConsumePreFling,  null)

        // Report the sum of both in the passed in `consumed` array.
        consumed[0] =  (selfConsumePreFling[0] + consumePreFling[0])
        consumed[1] =  (selfConsumePreFling[1] + consumePreFling[1])
    }


    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        val retValue =  super.onNestedFling(target, velocityX, velocityY, consumed)
        // The helper is called before `retValue` is read, so the outer parent always sees the
        // fling, even when super already consumed it.
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed) || retValue
    }


    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val retValue = super.onNestedPreFling(target, velocityX, velocityY)
        // The helper is called first so the outer parent is always offered the pre-fling, whatever
        // super returns.
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY) || retValue
    }

}
