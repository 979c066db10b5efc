/*
 * Declares the Room database for feeds and feed entries at schema version 10, with hand-written
 * migrations kept in the companion. The migrations cover the steps 1→2, 5→6, 6→7, 8→9 and 9→10.
 * Room runs the matching ones in sequence when it opens an older file. Each migration is a
 * JvmField so Java code can pass it to the Room builder. exportSchema is false, so no schema JSON
 * is generated.
 */
package com.belmerix.news.lib.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

@Database(
    entities = [RssFeedDBModel::class, RssFeedEntryDBModel::class],
    version = 10, exportSchema = false
)
abstract class RssFeedDatabase : RoomDatabase() {
    companion object {
        @Volatile
        @JvmField
        var instance: RssFeedDatabase? = null

        /**
         * Adds a nullable TEXT column named widget to feed; existing rows get NULL.
         */
        @JvmField val fifthMigration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("migrate: upgrading database from v9 to v10")
                database.execSQL("ALTER TABLE 'feed' ADD 'widget' TEXT")
                Timber.d("migrate: migration successful ")

            }
        }

        @JvmField val fourthMigration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("migrate: upgrading database from v8 to v9")

                Timber.d("migrate: altering table, `feed_entry`")
                // Rebuilds feed_entry through a new table because SQLite cannot add a unique
                // (feedId, link) constraint to an existing table. The new table has the same 16
                // columns.
                database.execSQL("CREATE TABLE IF NOT EXISTS `feed_entry_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedId` INTEGER NOT NULL, `link` TEXT, `image_link` TEXT, `author` TEXT, `source` TEXT, `source_url` TEXT, `title` TEXT, `description_raw` TEXT, `description_clean` TEXT, `fetch_date` INTEGER, `publish_date` INTEGER, `read` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)")
                Timber.d("migrate: created temporary table, `feed_entry_new`")

                // SELECT * relies on both tables having the same column order. GROUP BY keeps one
                // row per (feedId, link) pair, so the unique index below can be created. For bare
                // columns, SQLite takes the values from an arbitrary row of each group.
                database.execSQL("INSERT INTO 'feed_entry_new' SELECT * FROM 'feed_entry' GROUP BY `feedId`, `link`")
                Timber.d("migrate: copied data from `feed_entry` to `feed_entry_new`")

                database.execSQL("DROP TABLE `feed_entry`")
                Timber.d("migrate: dropped table, `feed_entry`")

                // The index is created after the rename so that it belongs to the final feed_entry
                // table.
                database.execSQL("ALTER TABLE `feed_entry_new` RENAME TO `feed_entry`")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_entry_feedId_link` ON `feed_entry` (`feedId`, `link`)")
                Timber.d("migrate: renamed table, `feed_entry_new` to `feed_entry`")

                Timber.d("migrate: migration successful ")
            }
        }

        @JvmField val thirdMigration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("migrate: upgrading database from v6 to v7")
                Timber.d("migrate: altering table, `feedEntry`")
                // SQLite rejects adding a NOT NULL column without a default; DEFAULT 0 fills
                // clicked for existing rows.
                database.execSQL("ALTER TABLE 'feed_entry' ADD 'clicked' INTEGER NOT NULL DEFAULT 0")
                Timber.d("migrate: migration successful ")
            }
        }

        @JvmField val secondMigration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("migrate: upgrading database from v5 to v6")

                Timber.d("migrate: altering table, `feed`")
                // The rebuilt feed table has no removable column, which the old table still has
                // (it is filtered on below), and adds a NOT NULL type column.
                database.execSQL("CREATE TABLE IF NOT EXISTS `feed_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `url` TEXT, `icon` TEXT, `fetch_date` INTEGER, `type` INTEGER NOT NULL)")
                Timber.d("migrate: created temporary table, `feed_new`")

                // Only rows with removable = 1 are copied, each with type 2. id is omitted, so
                // AUTOINCREMENT assigns new ids. Old feed_entry.feedId values then no longer point
                // at the right feed, which is why the entries are emptied below.
                database.execSQL("INSERT INTO `feed_new` (`name`, `url`, `icon`, `fetch_date`, `type`) SELECT `name`, `url`, `icon`, `fetch_date`, 2 FROM `feed` WHERE `removable` = 1")
                Timber.d("migrate: copied data from `feed` to `feed_new`")

                database.execSQL("DROP TABLE `feed`")
                Timber.d("migrate: dropped table, `feed`")

                database.execSQL("ALTER TABLE `feed_new` RENAME TO `feed`")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_name` ON `feed` (`name`)")
                Timber.d("migrate: renamed table, `feed_new` to `feed`")

                // A null where clause deletes every row of feed_entry.
                database.delete("feed_entry", null, null)
                Timber.d("migrate: cleared table, `feed_entry`")

                Timber.d("migrate: migration successful ")
            }
        }

        @JvmField val firstMigration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("migrate: upgrading database from v1 to v2")
                // This step changes no schema; it only removes all stored feed entries.
                database.delete("feed_entry", null, null)
                Timber.d("migrate: cleared table, `feed_entry`")
                Timber.d("migrate: migration successful ")
            }
        }


    }
}
