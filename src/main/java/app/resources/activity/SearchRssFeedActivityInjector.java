/*
 * Member-injection hook through which the graph fills a SearchRssFeedActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.SearchRssFeedActivity;

public interface SearchRssFeedActivityInjector {
    void inject(SearchRssFeedActivity activity);
}
