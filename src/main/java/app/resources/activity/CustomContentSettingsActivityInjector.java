/*
 * Member-injection hook through which the graph fills a CustomContentSettingsActivity's
 * dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.CustomContentSettingsActivity;

public interface CustomContentSettingsActivityInjector {
    void inject(CustomContentSettingsActivity activity);
}
