/*
 * Deletes every stored article, calls invalidateFeed with 1, 0 and 3, then enqueues
 * TrendingTopicsWorker.
 */
package app.attribution

import com.belmerix.news.NewsApplication
import com.belmerix.news.lib.worker.TrendingTopicsWorker

class InvalidateUserFeeds(private val app: NewsApplication) {
    operator fun invoke() {
        app.articleDao.deleteAll()
        app.feedDao.invalidateFeed(1)
        app.feedDao.invalidateFeed(0)
        app.feedDao.invalidateFeed(3)
        TrendingTopicsWorker.enqueue(app)
    }
}
