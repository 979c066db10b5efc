/*
 * Deletes all articles of the feed whose title matches the local feed title resource, keeping the
 * feed row itself.
 */
package app.attribution

import com.app.news.breaking.R
import com.belmerix.news.NewsApplication

class InvalidateLocalFeed(private val app: NewsApplication) {
    operator fun invoke() {
        val id = app.feedDao.findIdByTitle(app.getString(R.string.feed_title_local))
        app.articleDao.deleteByFeedId(id)
    }
}
