package com.belmerix.launcher3.settings.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.Switch;

import androidx.preference.Preference;

import app.launcher.ResId;

import k.v.l_2;

public class SwitchTogglePreference extends Preference {

    public Switch switchView;

    public boolean checked;

    public SwitchTogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceStyle);
    }

    @Override
    public void E(l_2 holder) {
        super.E(holder);
        switchView = (Switch) holder.itemView.findViewById(ResId.switchWidget);
        // The checked field is the source of truth, and the switch is reset to it on every bind.
        boolean isChecked = checked;
        if (switchView != null) {
            // The listener is cleared before setChecked so a rebind fires no change callback. It
            // is still null afterwards, so user toggles do not update checked.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isChecked);
            switchView.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void M(Parcelable state) {
        // The incoming state is discarded, and the superclass always receives EMPTY_STATE.
        super.M(AbsSavedState.EMPTY_STATE);
    }
}
