/*
 * Exposes a LiveData filled by one background read of all feeds. postValue moves the list to the
 * main thread. Nothing refreshes it afterwards.
 */
package com.belmerix.news.lib.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.resources.data.FeedDao
import com.belmerix.news.lib.model.RssFeed
import io.reactivex.schedulers.Schedulers

/** The feeds of the main news screen, read once from the feed database. */
class CustomContentViewModel(feedDao: FeedDao) : ViewModel() {
    /**
     * The read starts when the view model is built, so observers see nothing until it completes.
     */
    val feeds: LiveData<List<RssFeed>> = MutableLiveData<List<RssFeed>>().also { data ->
        Schedulers.io().scheduleDirect { data.postValue(feedDao.getAll()) }
    }
}
