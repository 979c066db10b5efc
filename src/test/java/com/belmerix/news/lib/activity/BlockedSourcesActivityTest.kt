/*
 * Starts the blocked-sources screen with a source in its intent and checks that the DAO now lists
 * it as blocked. It then taps that row's unblock button and checks that the DAO, the adapter and
 * the empty view all show an empty list.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources.data.RssFeedDaoImpl
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.R
import com.belmerix.news.lib.data.RssFeedDatabase
import com.belmerix.news.lib.model.NewsSource
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlockedSourcesActivityTest {
    private var db: RssFeedDatabase? = null

    @After
    fun tearDown() {
        // Removes the trampoline handler so that later tests get the real io scheduler again.
        RxJavaPlugins.reset()
        db?.close()
    }

    @Test
    fun notificationSourceIsBlockedListedAndUnblocked() {
        // Work subscribed on the io scheduler runs inline on the subscribing thread, so the
        // database writes finish before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
        val dao = RssFeedDaoImpl(db!!)
        val intent = Intent(RuntimeEnvironment.getApplication(), BlockedSourcesActivity::class.java)
            .putExtra("source_to_block", NewsSource("Daily", "http://daily.example", false, false))

        val activity = Robolectric.buildActivity(BlockedSourcesActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Daily"), dao.getBlocked().map { it.name })
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView binds view holders only during layout; without measure and layout, the
        // holder lookup returns null.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.unblock_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<NewsSource>(), dao.getBlocked())
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
    }
}
