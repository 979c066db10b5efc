/*
 * Covers the two ways the feed database can start. Created fresh, it is seeded with the built-in
 * feeds. Opened from a file left at schema version 9, its rows must survive the step to version
 * 10. db stays null until a test opens it, so tearDown closes only what was opened.
 */
package com.belmerix.news.lib.data

import android.database.sqlite.SQLiteDatabase
import app.resources.data.ArticleDaoImpl
import app.resources.data.FeedDaoImpl
import com.belmerix.news.lib.FeedTestGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RssFeedDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private var db: RssFeedDatabase? = null

    @After
    fun tearDown() {
        db?.close()
    }

    @Test
    fun newDatabaseHoldsTheBuiltInFeeds() {
        db = FeedTestGraph.database(app)
        val feeds = FeedDaoImpl(db!!).getAll()
        // A fresh database holds ten built-in feeds in a fixed order.
        assertEquals(10, feeds.size)
        assertEquals(listOf("Top Stories", "Local", "Nation"), feeds.take(3).map { it.name })
        assertEquals("top_stories", feeds[0].feedKey)
        assertEquals(feeds[1].id, FeedDaoImpl(db!!).findIdByTitle("Local"))
        // An unknown title gives 0 rather than null or an exception.
        assertEquals(0L, FeedDaoImpl(db!!).findIdByTitle("Nope"))
    }

    @Test
    fun version9FileIsReadAtVersion10() {
        // The raw file is written before the helper touches it. mkdirs is needed because the
        // databases directory may not exist yet, and use closes this handle so the helper opens
        // the file afresh.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("feed.db").apply { parentFile!!.mkdirs() }, null).use {
            // Version 9 schema: the feed table has no feed key or widget column.
            it.execSQL("CREATE TABLE `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `url` TEXT, `icon` TEXT, `fetch_date` INTEGER, `type` INTEGER NOT NULL)")
            it.execSQL("CREATE UNIQUE INDEX `index_feed_name` ON `feed` (`name`)")
            it.execSQL("CREATE TABLE `feed_entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedId` INTEGER NOT NULL, `link` TEXT, `image_link` TEXT, `author` TEXT, `source` TEXT, `source_url` TEXT, `title` TEXT, `description_raw` TEXT, `description_clean` TEXT, `fetch_date` INTEGER, `publish_date` INTEGER, `read` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)")
            it.execSQL("CREATE UNIQUE INDEX `index_feed_entry_feedId_link` ON `feed_entry` (`feedId`, `link`)")
            it.execSQL("INSERT INTO feed VALUES (7, 'Mine', 'http://mine.example/rss', NULL, 1000, 2)")
            it.execSQL("INSERT INTO feed_entry (feedId, link, title, publish_date, read, seen, clicked, favorite) VALUES (7, 'http://a', 'A', 5000, 1, 0, 0, 0)")
            // Setting the user version to 9 is what makes the open step treat the file as old and
            // migrate it.
            it.version = 9
        }
        db = FeedTestGraph.database(app)
        val feeds = FeedDaoImpl(db!!).getAll()
        // Only the stored feed is present, because an upgraded file is not seeded with the
        // built-in feeds.
        assertEquals(listOf("Mine"), feeds.map { it.name })
        assertEquals(2, feeds[0].type)
        // fetch_date is read as epoch milliseconds, so 1000 becomes Date(1000).
        assertEquals(Date(1000), feeds[0].lastUpdate)
        // The widget field, which has no column in version 9, comes out null.
        assertNull(feeds[0].widget)
        val entry = ArticleDaoImpl(db!!).getEntriesSince(longArrayOf(7), 0, 5).single()
        // The integer 1 in read maps to true.
        assertTrue(entry.read)
        assertEquals("A", entry.title)
    }
}
