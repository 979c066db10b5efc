package com.belmerix.launcher3.settings.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.ImageView;

import androidx.preference.Preference;

import app.launcher.ResId;

import k.v.l_2;

public class ImageViewPreference extends Preference {

    public ImageView imageView;

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceStyle);
    }

    @Override
    public void E(l_2 holder) {
        super.E(holder);
        imageView = holder.itemView.findViewById(ResId.image_view);
        if (imageView != null) {
            // The drawable is cleared on every bind, so an image must be set after binding through
            // the stored imageView.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void M(Parcelable state) {
        // The incoming state is discarded, and the superclass always receives EMPTY_STATE.
        super.M(AbsSavedState.EMPTY_STATE);
    }
}
