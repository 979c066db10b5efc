/*
 * Drives the games list screen against a local catalogue server. Categories are grouped and sorted
 * ignoring case, with over-age games removed. An HTTP error shows a retry layout whose button
 * fetches again. The recents and favorites buttons still open while the fetch is pending. The
 * fetch runs on the repository's disk executor and its result reaches the screen on the main
 * looper, so settle waits for both.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.os.Looper
import android.view.View
import app.analytics.Analytics
import com.belmerix.launcher3.R
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import com.google.firebase.analytics.FirebaseAnalytics
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GamesListActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        GamesDatabase.instance?.close()
        GamesDatabase.instance = null
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
    }

    private fun launch(): GamesListActivity = start().also { settle(it) }

    /**
     * FirebaseRequestsInitializer is created directly on the app bound to the server. The intent's
     * from extra is what the opened event later reports.
     */
    private fun start(): GamesListActivity {
        val app = TestApp.serveLocally(server).also { FirebaseRequestsInitializer().create(it) }
        val intent = Intent(app, GamesListActivity::class.java).putExtra("from", "launcher")
        return Robolectric.buildActivity(GamesListActivity::class.java, intent).setup().get()
    }

    /** Waits for the catalogue fetch on the disk executor and delivers its result on the main thread. */
    private fun settle(activity: GamesListActivity) {
        // An empty task queued behind the fetch; get returns once it has run.
        CompletableFuture.runAsync({}, activity.gamesRepository.executors.diskIO).get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsCategoriesSortedIgnoringCaseWithoutGamesAboveTheAgeRatingAndLogsTheOpen() {
        // Doom, rated 18, is filtered out while Snake at 12 stays. So Action vanishes and arcade
        // holds only Snake, and the keys sort as arcade, Board, puzzle regardless of case.
        server.enqueue(MockResponse().setBody("""{"GameData":[
            {"title":"Chess","url":"https://games.example/chess","categories":["Board","puzzle"],"rating":3},
            {"title":"Snake","url":"https://games.example/snake","categories":["arcade"],"rating":12},
            {"title":"Doom","url":"https://games.example/doom","categories":["Action","arcade"],"rating":18}]}"""))
        val activity = launch()

        val entries = activity.gamesAdapter.categoryEntries
        assertEquals(listOf("arcade", "Board", "puzzle"), entries.map { it.key })
        assertEquals(listOf("Snake"), entries[0].value.map { it.title })
        val opened = FirebaseAnalytics.getInstance(activity).events.first { it.first == "games_app_opened" }
        assertEquals("launcher", opened.second.getString("from"))
    }

    @Test
    fun anHttpErrorShowsRetryAndRetryFetchesAgain() {
        server.enqueue(MockResponse().setResponseCode(500))
        // Only the retry gets this catalogue; the first launch consumes the 500.
        server.enqueue(MockResponse().setBody("""{"GameData":[{"title":"Chess","categories":["Board"],"rating":3}]}"""))
        val activity = launch()
        assertEquals(View.VISIBLE, activity.networkErrorLayout.visibility)

        activity.findViewById<View>(R.id.retry_button).performClick()
        settle(activity)
        assertEquals(2, server.requestCount)
        // After a successful retry the error layout is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.networkErrorLayout.visibility)
        assertEquals(listOf("Board"), activity.gamesAdapter.categoryEntries.map { it.key })
    }

    @Test
    fun recentsAndFavoritesOpenEmptyWhileTheCatalogueIsStillLoading() {
        // the catalogue fetch holds the disk executor, ahead of the favorites and recents reads
        server.enqueue(MockResponse().setBody("""{"GameData":[]}""").setHeadersDelay(1, TimeUnit.SECONDS))
        val activity = start()

        for ((button, category) in listOf(R.id.recents_button to "Recents", R.id.favorites_button to "Favorites")) {
            activity.findViewById<View>(button).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(category, started.getStringExtra("game_category"))
            assertEquals(0, started.getParcelableArrayListExtra<Game>("GAMES")!!.size)
        }
        // Lets the delayed fetch finish before tearDown closes the server and the database.
        settle(activity)
    }
}
