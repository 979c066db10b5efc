/*
 * Assisted factory that builds the library's CustomContentViewModel from the graph's providers.
 * create resolves the FeedDao provider only when a view model is made, so each instance gets
 * whatever that provider returns at that moment. The saved state handle is not passed on to the
 * view model.
 */
package app.resources.activity

import android.content.Context
import androidx.hilt.lifecycle.ViewModelAssistedFactory
import androidx.lifecycle.SavedStateHandle
import app.resources.data.ArticleDao
import app.resources.data.FeedDao
import app.resources.data.RssFeedDao
import javax.inject.Provider
import com.belmerix.news.lib.activity.CustomContentViewModel as ViewModel

/** The graph's factory of com.belmerix.news.lib.activity.CustomContentViewModel. */
class CustomContentViewModel(private val context: Provider<Context>, private val articleDao: Provider<ArticleDao>,
                             private val feedDao: Provider<FeedDao>, private val rssFeedDao: Provider<RssFeedDao>) :
    ViewModelAssistedFactory<ViewModel> {
    override fun create(handle: SavedStateHandle) = ViewModel(feedDao.get())
}
