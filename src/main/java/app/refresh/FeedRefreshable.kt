/*
 * Both hooks default to doing nothing, so implementers override only the ones they need.
 */
package app.refresh

/** A feed page, or a set of them, that can reload its entries. */
interface FeedRefreshable {
    fun refresh() {}

    fun onFeedHide() {}
}
