/*
 * Member-injection hook through which the graph fills a LiveNewsActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.LiveNewsActivity;

public interface LiveNewsActivityInjector {
    void inject(LiveNewsActivity activity);
}
