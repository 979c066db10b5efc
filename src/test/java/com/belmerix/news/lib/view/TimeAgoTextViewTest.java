/*
 * Checks that TimeAgoTextView shows the time elapsed since a set date and that a TimeAgoTask
 * rewrites it. The date is five minutes before Robolectric's clock. The main looper is idled after
 * each step because the text is set there. The text is cleared before the task runs, so the second
 * assertion shows the task itself wrote it. Destroying the controller ends the activity at the end
 * of the test.
 */
package com.belmerix.news.lib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.menu.TimeAgoTask;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTextViewTest {
    @Test
    public void showsTheTimeSinceTheDateAndRefreshes() {
        ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        TimeAgoTextView view = new TimeAgoTextView(controller.get(), null);
        controller.get().setContentView(view);

        // The date comes from ShadowSystem's clock, which stays still under Robolectric, so the
        // gap is exactly five minutes.
        view.setDate(new Date(ShadowSystem.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 minutes ago", view.getText().toString());

        view.setText("");
        new TimeAgoTask(view).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 minutes ago", view.getText().toString());
        controller.destroy();
    }
}
