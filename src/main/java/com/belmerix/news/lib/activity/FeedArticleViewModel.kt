/*
 * Holds the selected feed entry and derives two streams from it: its reader mode content and a
 * list of related entries. Each time selectedEntry changes, switchMap swaps in a fresh LiveData
 * filled by a coroutine on the IO dispatcher, so results still pending for an earlier entry no
 * longer reach observers. A null selection gives absent data for both streams.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.lifecycle.AbsentLiveData
import app.resources.data.ArticleDao as FeedEntryDao
import app.resources.readermode.LoadResult
import app.resources.reader.ReaderModeService
import com.belmerix.news.lib.model.FeedEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedArticleViewModel(val mContext: Context, val mReaderModeService: ReaderModeService, val mFeedEntryDao: FeedEntryDao) :
    ViewModel() {
    val selectedEntry = MutableLiveData<FeedEntry>()
    /**
     * An Unsupported load becomes PaywalledUrl; nothing is posted when the service returns null or
     * an Error has no exception.
     */
    val readerModeResult: LiveData<ReaderModeResult> = Transformations.switchMap(selectedEntry) { selectedEntry ->
        if (selectedEntry != null) {
            MutableLiveData<ReaderModeResult>().also { result ->
                viewModelScope.launch(Dispatchers.IO) {
                    mReaderModeService.loadReaderMode(selectedEntry)?.let {
                        val readerModeResult = when (it) {
                            is LoadResult.Success -> ReaderModeResult.Success(it.readerContent)
                            is LoadResult.Pending -> ReaderModeResult.Pending(it.readerContent)
                            is LoadResult.Unsupported -> ReaderModeResult.PaywalledUrl
                            is LoadResult.Error -> it.exception?.let { e -> ReaderModeResult.Error(e) }
                        }
                        readerModeResult?.let { r -> result.postValue(r) }
                    }
                }
            }
        } else {
            AbsentLiveData<ReaderModeResult>()
        }
    }
    val relatedEntries: LiveData<List<FeedEntry>> = Transformations.switchMap(selectedEntry) { selectedEntry ->
        if (selectedEntry != null) {
            MutableLiveData<List<FeedEntry>>().also { result ->
                viewModelScope.launch(Dispatchers.IO) {
                    // Wraps the quoted entry id in % signs, since %% formats to a single %:
                    // entryId 42 gives %"42"%, passed to the related-entries query as its exempt
                    // filter.
                    val exemptEntryIdFilter = String.format("%%\"%1\$s\"%%", selectedEntry.entryId)
                    val relatedEntries = mFeedEntryDao.getRelatedEntries(true, exemptEntryIdFilter, selectedEntry.sourceId, selectedEntry.categoryId)
                    result.postValue(relatedEntries)
                }
            }
        } else {
            AbsentLiveData<List<FeedEntry>>()
        }
    }

    fun setSelectedEntry(entry: FeedEntry?) {
        // Assigns when nothing is selected yet or the entry differs, so setting an equal entry
        // again starts no new loads.
        if (selectedEntry.value == null || selectedEntry.value != entry) {
            selectedEntry.value = entry
        }
    }
}
