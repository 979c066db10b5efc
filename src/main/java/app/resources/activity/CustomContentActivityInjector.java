/*
 * Member-injection hook through which the graph fills a CustomContentActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.CustomContentActivity;

public interface CustomContentActivityInjector {
    void inject(CustomContentActivity activity);
}
