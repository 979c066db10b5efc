/*
 * Holds one share link in LiveData. loadShareUrl sets it to the contentId it is given, and
 * observers of shareUrlLiveData receive that value.
 */
package com.belmerix.news.lib.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

/** The link that the share sheet hands on: the article's own URL. */
class ShareArticleViewModel : ViewModel() {
    /**
     * Kept private and exposed only as read-only LiveData, so only loadShareUrl changes it.
     */
    private val shareUrl = MutableLiveData<String>()
    val shareUrlLiveData: LiveData<String> = shareUrl

    fun loadShareUrl(description: String, contentId: String, imageUrl: String?, title: String?, time: Date?) {
        // Uses setValue rather than postValue: the call must come from the main thread, and
        // observers get the link immediately.
        shareUrl.value = contentId
    }
}
