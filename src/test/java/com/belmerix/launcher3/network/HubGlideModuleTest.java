/*
 * Checks that the app's Glide module gives every request a default placeholder: loading a null
 * model into an ImageView leaves ic_placeholder_loading showing.
 */
package com.belmerix.launcher3.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.launcher.R;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubGlideModuleTest {
    @After
    public void tearDown() {
        // Drops the Glide singleton so the next test configures it again, module included.
        Glide.tearDown();
    }

    @Test
    public void everyRequestGetsTheDefaultPlaceholders() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView imageView = new ImageView(activity);

        // The cast selects the String overload of load; with a null model no image arrives, so
        // only the default drawable can appear.
        Glide.with(activity).load((String) null).into(imageView);
        assertEquals(R.drawable.ic_placeholder_loading, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }
}
