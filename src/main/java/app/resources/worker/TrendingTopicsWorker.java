/*
 * Assisted factory for the library's trending-topics worker. It holds two DAO providers, and on
 * each create call it takes one DAO from each and passes both, with the context and work
 * parameters, into a new worker.
 */
package app.resources.worker;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;

import javax.inject.Provider;

import app.resources.data.ArticleDao;
import app.resources.data.FeedDao;

/** Builds com.belmerix.news.lib.worker.TrendingTopicsWorker for the app's worker factory. */
public final class TrendingTopicsWorker implements WorkerAssistedFactory<com.belmerix.news.lib.worker.TrendingTopicsWorker> {
    /**
     * Providers rather than DAOs, so each DAO is fetched when a worker is built, not when the
     * factory is made.
     */
    private final Provider<FeedDao> feedDao;
    private final Provider<ArticleDao> articleDao;

    public TrendingTopicsWorker(Provider<FeedDao> feedDao, Provider<ArticleDao> articleDao) {
        this.feedDao = feedDao;
        this.articleDao = articleDao;
    }

    @Override
    public com.belmerix.news.lib.worker.TrendingTopicsWorker create(Context appContext, WorkerParameters params) {
        return new com.belmerix.news.lib.worker.TrendingTopicsWorker(appContext, params, feedDao.get(), articleDao.get());
    }
}
