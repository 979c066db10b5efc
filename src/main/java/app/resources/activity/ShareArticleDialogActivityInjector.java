/*
 * Member-injection hook through which the graph fills a ShareArticleDialogActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.ShareArticleDialogActivity;

public interface ShareArticleDialogActivityInjector {
    void inject(ShareArticleDialogActivity activity);
}
