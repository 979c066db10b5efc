/*
 * Builds feed entries with predictable fields, and hosts feed views in an activity whose default
 * view-model factory always returns a FeedContainerViewModel over the repository singleton.
 */
package com.belmerix.news.lib

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.resources.data.FeedRepository
import com.belmerix.news.lib.fragment.FeedContainerViewModel
import com.belmerix.news.lib.model.FeedEntry
import java.util.Date

/** Entries for the feed screens' tests, and a host activity for their views. */
object ScreensTestGraph {
    /**
     * The title is derived from the link, so rows can be told apart by link. publishDate lies
     * minutesAgo before the current clock; 5 gives now minus 300,000 ms.
     */
    fun entry(feedId: Long, link: String, minutesAgo: Long, source: String = "Src") = FeedEntry().apply {
        this.feedId = feedId
        this.link = link
        title = "Title $link"
        this.source = source
        sourceUrl = "http://src.example/"
        publishDate = Date(System.currentTimeMillis() - minutesAgo * 60_000)
    }

    /** An activity whose view models come from the graph's FeedContainerViewModel factory. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that AppCompat and the views inflated
            // later use it.
            setTheme(com.belmerix.news.R.style.AppTheme_Feed)
            super.onCreate(savedInstanceState)
        }

        /**
         * Whatever class is asked for, a FeedContainerViewModel comes back through an unchecked
         * cast, so only that type can be requested through this factory.
         */
        override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedContainerViewModel(FeedRepository.getInstance()) as T
        }
    }
}
