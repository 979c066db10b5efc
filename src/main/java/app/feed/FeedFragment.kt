/*
 * Shows one RSS feed in a FeedContainerView whose entries come from the activity-scoped view
 * model, so every page in the activity shares it. The view is kept only between onCreateView and
 * onDestroyView, and the RefreshHandler points back to the fragment for that same span. Refresh,
 * hide and preference changes therefore act only while a view exists.
 */
package app.feed

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.refresh.FeedRefreshable
import app.resources.activity.FeedHost
import com.belmerix.news.lib.fragment.FeedContainerViewModel
import com.belmerix.news.lib.model.RssFeed
import com.belmerix.news.lib.view.FeedContainerView

/** One feed page: a FeedContainerView of `feed`, reloaded when a preference changes. */
class FeedFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener, FeedRefreshable {
    var feed: RssFeed? = null

    private val viewModel: FeedContainerViewModel by activityViewModels()
    private val refreshHandler = RefreshHandler()
    private var containerView: FeedContainerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A feed set by the caller wins; otherwise the one saved in onSaveInstanceState is
        // restored after recreation.
        if (feed == null) feed = savedInstanceState?.getParcelable(KEY_FEED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FeedContainerView(inflater.context).also { view ->
            view.feed = feed
            view.setHost(object : FeedHost(requireActivity()) {
                override fun getFeedEntries(feed: RssFeed?, refresh: Boolean) = viewModel.getFeedEntries(feed, refresh)
            })
            containerView = view
            refreshHandler.feedFragment = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs the view to be a lifecycle observer; observing the view lifecycle, not
        // the fragment's, ends the observation with the view.
        viewLifecycleOwner.lifecycle.addObserver(view as FeedContainerView)
    }

    override fun onDestroyView() {
        // Clearing both keeps later calls and posted work from reaching a dead view or holding the
        // fragment.
        refreshHandler.feedFragment = null
        containerView = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FEED, feed)
    }

    override fun refresh() {
        containerView?.refresh()
    }

    override fun onFeedHide() {
        containerView?.onFeedHide()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Posting defers the work to the view's message queue until after this change returns. It
        // gets the handler rather than the fragment, and the handler's feedFragment is null once
        // the view is gone. With no view, nothing is posted.
        containerView?.post(DeferredRefresh(refreshHandler))
    }

    /** The page to refresh, while its view lives. */
    class RefreshHandler {
        var feedFragment: FeedFragment? = null
    }

    companion object {
        private const val KEY_FEED = "rss_feed"

        /**
         * Null is allowed and does nothing.
         */
        fun refreshFeed(feedFragment: FeedFragment?) {
            feedFragment?.refresh()
        }
    }
}
