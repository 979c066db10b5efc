/*
 * Checks that RssFeedDaoImpl keys news sources by name. getBlocked returns blocked names in
 * alphabetical order, and a second insert with the same name replaces the row. findByName
 * completes empty for an unknown name.
 */
package app.resources.data

import com.belmerix.news.lib.FeedTestGraph
import com.belmerix.news.lib.data.RssFeedDatabase
import com.belmerix.news.lib.model.NewsSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RssFeedDaoImplTest {
    /**
     * Nullable so that tearDown skips closing when the test failed before opening the database.
     */
    private var db: RssFeedDatabase? = null

    @After
    fun tearDown() {
        db?.close()
    }

    @Test
    fun blockedSourcesAreStoredByNameAndUnblocked() {
        db = FeedTestGraph.database(RuntimeEnvironment.getApplication())
        val dao = RssFeedDaoImpl(db!!)
        dao.insert(NewsSource("Zeta", "http://z.example", true, false))
        dao.insert(NewsSource("Alpha", "http://a.example", true, false))
        // Zeta was inserted before Alpha but comes back after it, so the list is sorted by name
        // rather than by insertion order.
        assertEquals(listOf("Alpha", "Zeta"), dao.getBlocked().map { it.name })

        // the same name replaces the stored row
        dao.insert(NewsSource("Zeta", "http://z.example", false, false))
        assertEquals(listOf("Alpha"), dao.getBlocked().map { it.name })
        assertEquals(false, dao.findByName("Zeta").blockingGet().blocked)
        assertEquals(true, dao.findByName("Nobody").isEmpty.blockingGet())
    }
}
