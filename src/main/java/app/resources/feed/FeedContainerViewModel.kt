/*
 * Creates the library's feed container view model with a repository taken from the provider, for
 * Hilt's assisted view-model factory.
 */
package app.resources.feed

import androidx.hilt.lifecycle.ViewModelAssistedFactory
import androidx.lifecycle.SavedStateHandle
import app.resources.data.FeedRepository
import javax.inject.Provider
import com.belmerix.news.lib.fragment.FeedContainerViewModel as ViewModel

/** The graph's factory of com.belmerix.news.lib.fragment.FeedContainerViewModel. */
class FeedContainerViewModel(private val feedRepository: Provider<FeedRepository>) : ViewModelAssistedFactory<ViewModel> {
    /**
     * get() runs on each creation, and the saved-state handle is not passed on.
     */
    override fun create(handle: SavedStateHandle) = ViewModel(feedRepository.get())
}
