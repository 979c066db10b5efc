/*
 * Member-injection hook through which the graph fills a SingleRssFeedActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.SingleRssFeedActivity;

public interface SingleRssFeedActivityInjector {
    void inject(SingleRssFeedActivity activity);
}
