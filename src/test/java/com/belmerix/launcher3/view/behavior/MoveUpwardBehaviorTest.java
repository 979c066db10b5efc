/*
 * Checks a CoordinatorLayout behavior that lifts its child by a Snackbar's height while the
 * Snackbar shows and brings it back once the Snackbar goes.
 */
package com.belmerix.launcher3.view.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveUpwardBehaviorTest {
    @Test
    public void liftsItsViewAboveASnackbarAndBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View child = new View(activity);
        parent.addView(child);
        activity.setContentView(parent);
        View snackbar = Snackbar.make(parent, "Saved", Snackbar.LENGTH_SHORT).getView();
        // The Snackbar is 120 pixels tall and untranslated, so the child should end at -120.
        snackbar.layout(0, 0, 100, 120);
        MoveUpwardBehavior behavior = new MoveUpwardBehavior();

        assertTrue(behavior.layoutDependsOn(parent, child, snackbar));
        // A plain view is no dependency, so only Snackbar views move the child.
        assertFalse(behavior.layoutDependsOn(parent, child, new View(activity)));
        behavior.onDependentViewChanged(parent, child, snackbar);
        assertEquals(-120f, child.getTranslationY(), 0f);

        behavior.onDependentViewRemoved(parent, child, snackbar);
        // The return to zero is animated; advancing the looper clock by a second lets the
        // animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, child.getTranslationY(), 0f);
    }
}
