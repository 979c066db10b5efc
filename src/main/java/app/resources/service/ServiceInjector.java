/*
 * Android constructs the service itself, so callers hand the instance to this method to have its
 * members set.
 */
package app.resources.service;

import com.belmerix.news.lib.service.FeedArticleNotificationService;

/** Implemented by the graph's service component: sets the notification service's DAOs. */
public interface ServiceInjector {

    void inject(FeedArticleNotificationService service);
}
