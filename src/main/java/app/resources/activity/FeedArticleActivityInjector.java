/*
 * Member-injection hook through which the graph fills a FeedArticleActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.FeedArticleActivity;

public interface FeedArticleActivityInjector {
    void inject(FeedArticleActivity activity);
}
