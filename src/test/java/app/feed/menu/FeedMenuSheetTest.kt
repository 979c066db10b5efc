/*
 * Tests the feed entry menu sheet: blocking the entry's source writes a blocked row and shows a
 * snackbar whose undo unblocks it. A database failure becomes an error snackbar rather than an
 * error passed to the Rx global handler, and the sheet shows its entry again after activity
 * recreation. The test database is installed as the shared RssFeedDatabase instance so the sheet's
 * listener uses it. IO runs on the trampoline scheduler, so each click's work is done once the
 * main looper idles.
 */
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FeedMenuSheetTest {
    private lateinit var db: RssFeedDatabase

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
        // The sheet reaches the database through this static instance; it is cleared in tearDown
        // so no later test is left holding a closed database.
        RssFeedDatabase.instance = db
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RssFeedDatabase.instance = null
        db.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(controller: ActivityController<ScreensTestGraph.HostActivity>): FeedMenuSheet {
        val activity = controller.get()
        // The content view is a CoordinatorLayout with id snackbar_container; the tests then find
        // the snackbar's text and action views inside the activity.
        activity.setContentView(CoordinatorLayout(activity).apply { id = R.id.snackbar_container })
        val sheet = FeedMenuSheet.newInstance(ScreensTestGraph.entry(1, "http://a", 1, "Daily"), FeedMenuSheet.DefaultListener(activity))
        // The recreation test uses this tag to find the restored sheet.
        sheet.show(activity.supportFragmentManager, "feed_menu_dialog")
        idle()
        return sheet
    }

    @Test
    fun blockingTheSourceStoresItAndUndoUnblocksIt() {
        val controller = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup()
        val activity = controller.get()
        val sheet = show(controller)
        assertEquals("Daily", sheet.requireView().findViewById<TextView>(R.id.source).text)

        sheet.requireView().findViewById<View>(R.id.block_source).performClick()
        idle()
        assertTrue(RssFeedDaoImpl(db).findByName("Daily").blockingGet().blocked)
        assertEquals("Daily is blocked", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)

        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertFalse(RssFeedDaoImpl(db).findByName("Daily").blockingGet().blocked)
    }

    @Test
    fun aFailedBlockShowsTheErrorSnackbarAndReachesNoGlobalHandler() {
        val errors = mutableListOf<Throwable>()
        // Collects errors that reach RxJavaPlugins' global handler; an empty list at the end shows
        // the failure was handled by the subscription itself.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val controller = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup()
        val sheet = show(controller)
        // Dropping news_source makes the block write fail.
        db.openHelper.writableDatabase.execSQL("DROP TABLE news_source")

        sheet.requireView().findViewById<View>(R.id.block_source).performClick()
        idle()
        val activity = controller.get()
        assertEquals(activity.getString(R.string.toast_an_error_occurred), activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun aRecreatedSheetShowsItsEntryAgain() {
        val controller = Robolectric.buildActivity(ScreensTestGraph.HostActivity::class.java).setup()
        show(controller)

        // Recreating the activity destroys the sheet, and the fragment manager builds a new one
        // from saved state, so the entry has to survive through that state.
        controller.recreate()
        idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("feed_menu_dialog") as FeedMenuSheet
        assertEquals("Daily", sheet.requireView().findViewById<TextView>(R.id.source).text)
    }
}
