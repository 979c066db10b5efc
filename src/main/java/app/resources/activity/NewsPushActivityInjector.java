/*
 * Member-injection hook through which the graph fills a NewsPushActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.NewsPushActivity;

public interface NewsPushActivityInjector {
    void inject(NewsPushActivity activity);
}
