/*
 * Four outcomes of reader mode. Success and Pending carry the util package's class of the same
 * name, which is why that type is written with its full package.
 */
package com.belmerix.news.lib.activity

/** Reader mode of the selected article, as FeedArticleViewModel posts it. */
sealed class ReaderModeResult {
    class Success(val readerContent: com.belmerix.news.lib.util.ReaderModeResult) : ReaderModeResult()
    class Pending(val readerContent: com.belmerix.news.lib.util.ReaderModeResult) : ReaderModeResult()
    object PaywalledUrl : ReaderModeResult()
    class Error(val exception: Throwable) : ReaderModeResult()
}
