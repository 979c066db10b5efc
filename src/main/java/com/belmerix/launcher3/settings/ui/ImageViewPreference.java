/*
 * A preference row that finds the ImageView with id image_view on each bind, clears its image, and
 * keeps a reference to it in imageView.
 */
package com.belmerix.launcher3.settings.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.ImageView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import app.launcher.R;

public class ImageViewPreference extends Preference {

    public ImageView imageView;

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // imageView is reassigned on every bind, and it is null when the bound row has no
        // image_view.
        imageView = holder.itemView.findViewById(R.id.image_view);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The incoming state is replaced with an empty one, so anything saved for this preference
        // is dropped on restore.
        super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE);
    }
}
