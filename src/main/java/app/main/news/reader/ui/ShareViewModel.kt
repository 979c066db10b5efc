/*
 * Publishes the link to share through LiveData. share sets the value directly, so it must run on
 * the main thread, and only location reaches observers.
 */
package app.main.news.reader.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The link that reader mode shares: the article's own URL, "" when it has none. */
class ShareViewModel : ViewModel() {
    private val result = MutableLiveData<String>()
    val shareResult: LiveData<String> = result

    fun share(title: String, location: String, imageUrl: String?, source: String?, author: String?) {
        result.value = location
    }
}
