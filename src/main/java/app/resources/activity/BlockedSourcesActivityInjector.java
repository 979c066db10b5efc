/*
 * Member-injection hook through which the graph fills a BlockedSourcesActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.BlockedSourcesActivity;

public interface BlockedSourcesActivityInjector {
    void inject(BlockedSourcesActivity activity);
}
