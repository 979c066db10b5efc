/*
 * Checks how two settings preferences bind to rows built by hand instead of inflated. The switch
 * preference pushes its checked field into the view with id switchWidget and writes user toggles
 * back. The image preference keeps the view with id image_view and clears its drawable.
 */
package com.belmerix.launcher3.settings.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.preference.PreferenceViewHolder;

import app.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchTogglePreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsTheSwitchToCheckedAndStoresUserToggles() {
        SwitchTogglePreference preference = new SwitchTogglePreference(context, null);
        // Starts checked, so the toggle below must flip the field to false through the switch's
        // listener.
        preference.checked = true;
        LinearLayout row = new LinearLayout(context);
        Switch switchView = new Switch(context);
        switchView.setId(R.id.switchWidget);
        row.addView(switchView);

        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertTrue(switchView.isChecked());
        switchView.toggle();
        assertFalse(preference.checked);
    }

    @Test
    public void imagePreferenceKeepsItsImageViewCleared() {
        ImageViewPreference preference = new ImageViewPreference(context, null);
        LinearLayout row = new LinearLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.image_view);
        // A drawable is set first, so a null drawable afterwards can only come from binding.
        imageView.setImageDrawable(new ColorDrawable());
        row.addView(imageView);

        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertSame(imageView, preference.imageView);
        assertNull(imageView.getDrawable());
    }
}
