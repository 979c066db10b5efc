/*
 * A closed set of outcomes for a reader-mode load. Success and Pending both carry extracted
 * content, and ReaderModeService returns Success, Unsupported or Error.
 */
package app.resources.readermode

import com.belmerix.news.lib.util.ReaderModeResult

/** How loading an article for reader mode went. */
sealed class LoadResult {
    class Success(val readerContent: ReaderModeResult) : LoadResult()
    class Pending(val readerContent: ReaderModeResult) : LoadResult()
    /** The page is behind a paywall. */
    object Unsupported : LoadResult()
    /** The page failed to load (exception), or holds no readable article (null). */
    class Error(val exception: Throwable?) : LoadResult()
}
