/*
 * Pages one FeedFragment per feed in a ViewPager2. updateFeeds builds the page list from local
 * feeds, places the inserted feeds after the first one, and tells the pager to rebind. While the
 * adapter is attached, a fragment lifecycle callback records each FeedFragment whose view exists
 * in controllers and registers it for preference changes. refresh() passes the refresh on to every
 * recorded fragment.
 */
package app.feed

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.refresh.FeedRefreshable
import app.util.AppUtils
import com.belmerix.news.lib.model.RssFeed
import timber.log.Timber

class FeedPagerAdapter(
  private val mActivity: FragmentActivity
) : FragmentStateAdapter(mActivity), FeedRefreshable {

  /**
   * Keyed by the identity hash of each FeedFragment, so an entry lasts from view creation to view
   * destruction.
   */
  private val controllers = SparseArray<FeedRefreshable>()

  var localFeeds: List<RssFeed>? = null

  var insertedFeeds: List<RssFeed>? = null

  var feeds: List<RssFeed>? = null

  override fun refresh() {
    for (i in 0 until controllers.size()) {
      controllers.valueAt(i)?.refresh()
    }
  }

  override fun getItemCount(): Int {
    // Zero pages until updateFeeds has run or a caller sets feeds.
    return feeds?.size ?: 0
  }

  fun updateFeeds() {
    // Existing pages are refreshed; pages whose feed stays in the new list keep their fragment.
    refresh()
    val newFeeds = arrayListOf<RssFeed>()
    localFeeds?.let { list ->
      if (list.isNotEmpty()) {
        newFeeds.addAll(list)
      }
    }
    // Inserted feeds go right after the first feed
    insertedFeeds?.let { insertedFeeds ->
      if (insertedFeeds.isNotEmpty()) {
        // With local [A,B,C] and inserted [X,Y], the index is min(3,1)=1, giving [A,X,Y,B,C]; with
        // no local feeds the index is 0 and the result is [X,Y].
        newFeeds.addAll(newFeeds.size.coerceAtMost(1), insertedFeeds)
      }
    }
    feeds = newFeeds
    notifyDataSetChanged()
  }

  override fun createFragment(position: Int): Fragment {
    // getOrNull leaves feed null for an out-of-range position instead of throwing.
    return FeedFragment().also { fragment ->
      fragment.feed = feeds?.getOrNull(position)
    }
  }

  // Pages are keyed by their feed's id, so a page keeps its feed when the list changes.
  override fun getItemId(position: Int): Long = feeds!![position].id

  /**
   * Returns false when feeds is null, so no retained fragment is treated as current.
   */
  override fun containsItem(itemId: Long): Boolean = feeds?.any { it.id == itemId } == true

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    // Passing false reports only fragments of the activity's own manager, not nested child
    // fragments.
    mActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    // Unregisters to match the attach, so fragments stop being tracked once the pager lets go of
    // the adapter.
    mActivity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
  }

  private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
      Timber.d("onFragmentViewCreated: ")
      if (f is FeedFragment) {
        controllers.put(System.identityHashCode(f), f)
        AppUtils.getPreferenceStore(mActivity).preferences.registerOnSharedPreferenceChangeListener(f)
      }
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
      Timber.d("onFragmentViewDestroyed: ")
      if (f is FeedFragment) {
        controllers.remove(System.identityHashCode(f))
        AppUtils.getPreferenceStore(mActivity).preferences.unregisterOnSharedPreferenceChangeListener(f)
      }
    }
  }
}
