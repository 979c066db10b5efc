package app.feed.menu

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources.data.RssFeedDaoImpl
import com.belmerix.news.R
import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.ScreensTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedMenuSheetTest {
    private lateinit var db: RssFeedDatabase

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
        RssFeedDatabase.instance = db
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RssFeedDatabase.instance = null
        db.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun blockingTheSourceStoresItAndUndoUnblocksIt() {
        val activity = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup().get()
        activity.setContentView(CoordinatorLayout(activity).apply { id = R.id.snackbar_container })
        val sheet = FeedMenuSheet.newInstance(ScreensTestGraph.entry(1, "http://a", 1, "Daily"), FeedMenuSheet.DefaultListener(activity))
        sheet.show(activity.supportFragmentManager, "feed_menu_dialog")
        idle()
        assertEquals("Daily", sheet.requireView().findViewById<TextView>(R.id.source).text)

        sheet.requireView().findViewById<View>(R.id.block_source).performClick()
        idle()
        assertTrue(RssFeedDaoImpl(db).findByName("Daily").blockingGet().blocked)
        assertEquals("Daily is blocked", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)

        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertFalse(RssFeedDaoImpl(db).findByName("Daily").blockingGet().blocked)
    }
}
