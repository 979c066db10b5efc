package app.attribution

import com.belmerix.news.NewsApplication
import com.belmerix.news.lib.worker.TrendingTopicsWorker

class InvalidateUserFeeds(private val app: NewsApplication) {
    operator fun invoke() {
        // All cached entries are dropped before the feeds with ids 1, 0 and 3 are invalidated.
        app.mFeedEntryDao.deleteAll()
        app.feedRepository.invalidateFeed(1)
        app.feedRepository.invalidateFeed(0)
        app.feedRepository.invalidateFeed(3)
        TrendingTopicsWorker.enqueue(app)
    }
}
