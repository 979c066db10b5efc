/*
 * Creates a LocationPermissionRequestLayout in code and checks that it is vertical with a divider
 * drawable. It also checks that, after one click on the layout and one on its permissionButton,
 * the listener set on the layout has fired exactly once.
 */
package com.belmerix.news.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionRequestLayoutTest {
    @Test
    public void inflatesItsViewsAndHandsClicksToTheButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationPermissionRequestLayout layout = new LocationPermissionRequestLayout(activity, null);
        AtomicInteger clicks = new AtomicInteger();
        layout.setOnClickListener(v -> clicks.incrementAndGet());

        layout.performClick();
        layout.permissionButton.performClick();
        assertEquals(1, clicks.get());
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        assertNotNull(layout.getDividerDrawable());
    }
}
