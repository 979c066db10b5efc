/*
 * Checks that the category screen takes its title from the category extra and lists the games from
 * the GAMES parcelable list in order. It also checks that tapping a row starts the game screen
 * with that game. No database or network is involved.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.widget.ListView
import app.analytics.Analytics
import com.belmerix.launcher3.R
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.belmerix.news.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesCategoryActivityTest {
    @After
    fun tearDown() {
        GamesDatabase.instance?.close()
        GamesDatabase.instance = null
        Analytics.instance = null
        Analytics.initialized = false
    }

    @Test
    fun listsTheCategorysGamesAndATapStartsTheGame() {
        val app = TestApp.start(FirebaseRequestsInitializer::class.java)
        val games = arrayListOf(GamesDatabaseTest.game("Chess", 3, "Board"), GamesDatabaseTest.game("Go", 5, "Board"))
        val intent = Intent(app, GamesCategoryActivity::class.java).putExtra("game_category", "Board")
            .putParcelableArrayListExtra("GAMES", games)
        val activity = Robolectric.buildActivity(GamesCategoryActivity::class.java, intent).setup().get()

        val list = activity.findViewById<ListView>(R.id.games_list)
        assertEquals("Board", activity.title)
        // The adapter's items are compared with title strings, one per game, in intent order.
        assertEquals(listOf("Chess", "Go"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 1, 1)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameStartActivity::class.java.name, started.component!!.className)
        assertEquals("https://games.example/Go", started.getParcelableExtra<Game>("game_item")!!.url)
    }
}
