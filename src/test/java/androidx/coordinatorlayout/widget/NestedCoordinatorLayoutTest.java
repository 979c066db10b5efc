/*
 * Checks that a NestedCoordinatorLayout placed inside another scrolling parent passes nested
 * scrolls and flings up to that parent. OuterParent accepts every nested scroll and reports 5 px
 * of vertical pre-scroll as consumed, whatever was asked. It also records the fling velocity it
 * receives, so the test can see exactly what reached it.
 */
package androidx.coordinatorlayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NestedCoordinatorLayoutTest {
    /** An outer nested-scrolling parent that consumes 5 px of each pre-scroll and records flings. */
    static class OuterParent extends FrameLayout {
        float flingVelocityY;

        OuterParent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            return true;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            consumed[1] = 5;
        }

        @Override
        public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
            flingVelocityY = velocityY;
            return true;
        }
    }

    @Test
    public void passesNestedScrollAndFlingToItsOwnParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OuterParent outer = new OuterParent(activity);
        NestedCoordinatorLayout layout = new NestedCoordinatorLayout(activity, null);
        View scrolling = new View(activity);
        layout.addView(scrolling);
        // The layout must sit under outer before the scroll starts, or it would find no parent to
        // start a nested scroll with.
        outer.addView(layout);
        activity.setContentView(outer);

        // Starting a touch scroll on the layout must also start one with outer, which
        // hasNestedScrollingParent then confirms.
        assertTrue(layout.onStartNestedScroll(scrolling, scrolling, ViewCompat.SCROLL_AXIS_VERTICAL,
                ViewCompat.TYPE_TOUCH));
        assertTrue(layout.hasNestedScrollingParent());
        int[] consumed = new int[2];
        // Of the 30 px offered, outer takes 5, and that amount comes back in consumed[1].
        layout.onNestedPreScroll(scrolling, 0, 30, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(5, consumed[1]);
        // A fling of 1200 px/s must reach outer unchanged and be reported as handled.
        assertTrue(layout.onNestedFling(scrolling, 0f, 1200f, false));
        assertEquals(1200f, outer.flingVelocityY, 0f);
    }
}
