/*
 * Vertical LinearLayout that inflates the location-permission request layout into itself, with a
 * divider drawable between its middle children for spacing. Click listeners set on it go to the
 * inner button.
 */
package com.belmerix.news.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.resources.DrawableIds;
import com.belmerix.news.lib.R;

public class LocationPermissionRequestLayout extends LinearLayout {
    public final Button permissionButton;

    public LocationPermissionRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setDividerDrawable(ContextCompat.getDrawable(context, DrawableIds.space_8));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.layout_location_permission_request, this);
        // The lookup must come after inflate, since the button only exists once the layout has
        // been added to this view.
        permissionButton = findViewById(R.id.permission_button);
    }

    /**
     * The listener goes only to the button, so the rest of the container is not made clickable.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        permissionButton.setOnClickListener(l);
    }
}
