/*
 * Runnable that refreshes the feed fragment held by its handler.
 */
package app.feed

internal class DeferredRefresh(
  private val holder: FeedFragment.RefreshHandler
) : Runnable {
  override fun run() {
    FeedFragment.refreshFeed(holder.feedFragment)
  }
}
