/*
 * Assisted factory for the library's FeedArticleViewModel. Each create call resolves the context,
 * reader-mode service and article DAO providers afresh, so their scoping is whatever the graph
 * gives them. The saved state handle is not passed on.
 */
package app.resources.activity

import android.content.Context
import androidx.hilt.lifecycle.ViewModelAssistedFactory
import androidx.lifecycle.SavedStateHandle
import app.resources.data.ArticleDao
import app.resources.reader.ReaderModeService
import javax.inject.Provider
import com.belmerix.news.lib.activity.FeedArticleViewModel as ViewModel

/** The graph's factory of com.belmerix.news.lib.activity.FeedArticleViewModel. */
class FeedArticleViewModel(private val context: Provider<Context>, private val readerModeService: Provider<ReaderModeService>,
                           private val articleDao: Provider<ArticleDao>) : ViewModelAssistedFactory<ViewModel> {
    override fun create(handle: SavedStateHandle) = ViewModel(context.get(), readerModeService.get(), articleDao.get())
}
