/*
 * A preference row whose switch mirrors the public checked field: each bind copies checked into
 * the switch, and a listener copies user toggles back. checked is the only record of the state,
 * since nothing is persisted here and restored instance state is discarded.
 */
package com.belmerix.launcher3.settings.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.Switch;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import app.launcher.R;

public class SwitchTogglePreference extends Preference {

    public Switch switchView;

    public boolean checked;

    public SwitchTogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // switchView points at the switch of the most recently bound row, or is null when that row
        // has no switchWidget.
        switchView = holder.itemView.findViewById(R.id.switchWidget);
        if (switchView != null) {
            // The listener is cleared before setChecked so a rebind fires no change callback, then
            // set again so that user toggles update checked.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener((button, value) -> checked = value);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE);
    }
}
