/*
 * Passes each page's request on to the repository. The feed, which may be null, and the refresh
 * flag go through unchanged, so the repository decides what they mean.
 */
package com.belmerix.news.lib.fragment

import androidx.lifecycle.ViewModel
import app.resources.data.FeedRepository
import com.belmerix.news.lib.model.RssFeed

/** The entries of the feed pages of one screen. */
class FeedContainerViewModel(private val feedRepository: FeedRepository) : ViewModel() {
    fun getFeedEntries(feed: RssFeed?, refresh: Boolean) = feedRepository.getFeedEntries(feed, refresh)
}
