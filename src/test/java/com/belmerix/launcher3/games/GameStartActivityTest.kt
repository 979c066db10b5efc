/*
 * Checks that starting a game loads its URL in the game's WebView and records the open, so the
 * game shows up in recents. The catalogue row is written into a file database that is installed as
 * the shared GamesDatabase instance before the activity launches.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.webkit.WebView
import androidx.room.Room
import app.analytics.Analytics
import com.belmerix.launcher3.R
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class GameStartActivityTest {
    /**
     * Closes and forgets the shared database and clears the analytics singletons, so the next test
     * builds its own.
     */
    @After
    fun tearDown() {
        GamesDatabase.instance?.close()
        GamesDatabase.instance = null
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
    }

    @Test
    fun loadsTheGamesUrlAndRecordsTheOpenForRecents() {
        val app = TestApp.start(FirebaseRequestsInitializer::class.java)
        // the catalogue row as a fetch stored it, in the database the graph then uses
        val db = Room.databaseBuilder(app, GamesDatabase::class.java, "games.db").allowMainThreadQueries().build()
        GamesDatabase.instance = db
        val chess = GamesDatabaseTest.game("Chess", 3, "Board")
        db.gameDao().insertGames(listOf(chess))
        val intent = Intent(app, GameStartActivity::class.java).putExtra("from", "category").putExtra("game_item", chess)
        val activity = Robolectric.buildActivity(GameStartActivity::class.java, intent).setup().get()
        // Queues an empty task on the repository's disk executor and blocks until it runs, so the
        // open recorded there is written before recents is read.
        CompletableFuture.runAsync({}, activity.gamesRepository.executors.diskIO).get()

        // The expected URL is the one GamesDatabaseTest.game derives from the title.
        assertEquals("https://games.example/Chess", shadowOf(activity.findViewById<WebView>(R.id.game_web_view)).lastLoadedUrl)
        assertEquals(listOf("Chess"), db.gameDao().recents.map { it.title })
    }
}
