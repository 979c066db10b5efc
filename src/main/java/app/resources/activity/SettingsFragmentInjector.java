/*
 * Member-injection hook through which the graph fills the custom content SettingsFragment's
 * dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.CustomContentSettingsActivity;

public interface SettingsFragmentInjector {
    void inject(CustomContentSettingsActivity.SettingsFragment fragment);
}
