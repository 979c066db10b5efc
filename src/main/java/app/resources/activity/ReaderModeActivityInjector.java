/*
 * Member-injection hook through which the graph fills a ReaderModeActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.ReaderModeActivity;

public interface ReaderModeActivityInjector {
    void inject(ReaderModeActivity activity);
}
