/*
 * Android creates the receiver itself, so its fields are filled afterwards through this single
 * call.
 */
package app.resources.service;

import com.belmerix.news.lib.service.FeedArticleNotificationReceiver;

/** Implemented by the application graph: sets the notification receiver's fields. */
public interface WorkerInjector {

    void inject(FeedArticleNotificationReceiver receiver);
}
