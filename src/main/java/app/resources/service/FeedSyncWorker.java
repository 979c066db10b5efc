/*
 * Holds providers of the preference store and the feed and article DAOs, and passes their values,
 * with WorkManager's context and parameters, into the library's FeedSyncWorker constructor.
 */
package app.resources.service;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;

import javax.inject.Provider;

import app.launcher.prefs.PreferenceStore;
import app.resources.data.ArticleDao;
import app.resources.data.FeedDao;

/** Builds com.belmerix.news.lib.service.FeedSyncWorker for the app's worker factory. */
public final class FeedSyncWorker implements WorkerAssistedFactory<com.belmerix.news.lib.service.FeedSyncWorker> {
    /**
     * Providers are held rather than instances, so the graph is asked for each dependency only
     * when a worker is built.
     */
    private final Provider<PreferenceStore> preferenceStore;
    private final Provider<FeedDao> feedDao;
    private final Provider<ArticleDao> articleDao;

    public FeedSyncWorker(Provider<PreferenceStore> preferenceStore, Provider<FeedDao> feedDao, Provider<ArticleDao> articleDao) {
        this.preferenceStore = preferenceStore;
        this.feedDao = feedDao;
        this.articleDao = articleDao;
    }

    @Override
    public com.belmerix.news.lib.service.FeedSyncWorker create(Context appContext, WorkerParameters params) {
        // WorkManager supplies the context and parameters for each run; only the three
        // dependencies come from the graph.
        return new com.belmerix.news.lib.service.FeedSyncWorker(appContext, params, preferenceStore.get(), feedDao.get(), articleDao.get());
    }
}
