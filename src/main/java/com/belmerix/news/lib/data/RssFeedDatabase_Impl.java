/*
 * Room open helper for the news database. createAllTables builds feed and feed_entry on a fresh
 * file. onOpen adds news_source and starts invalidation tracking. onValidateSchema compares the
 * live schema with the expected one after a migration. Only feed and feed_entry are tracked and
 * validated; news_source is created, dropped and cleared alongside them. newsSourceDao builds its
 * DAO once under a lock.
 */
package com.belmerix.news.lib.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.resources.data.ArticleDao;
import app.resources.data.FeedDao;
import app.resources.activity.FeedHost;
import app.resources.data.RssFeedDao;
import app.resources.data.RssFeedDaoImpl;

/**
 * Generated-style schema holder for the `feed` and `feed_entry` tables at version 10, as the
 * migrations of RssFeedDatabase leave them. The CREATE statements, the column maps in
 * onValidateSchema and the identity string must be changed together.
 */
public final class RssFeedDatabase_Impl extends RssFeedDatabase implements FeedHost.NewsDatabase {
    /**
     * Volatile, so the double-checked lock in newsSourceDao publishes a fully built DAO to other
     * threads.
     */
    public volatile RssFeedDao _rssFeedDao;
    public volatile ArticleDao _articleDao;
    public volatile FeedDao _feedDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares version 10 with the version stored in the file to decide between
        // create, migrate and validate.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `url` TEXT, `icon` TEXT, `fetch_date` INTEGER, `type` INTEGER NOT NULL, `widget` TEXT)");
                // The name index is unique, so two feeds cannot share a name.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_name` ON `feed` (`name`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `feed_entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedId` INTEGER NOT NULL, `link` TEXT, `image_link` TEXT, `author` TEXT, `source` TEXT, `source_url` TEXT, `title` TEXT, `description_raw` TEXT, `description_clean` TEXT, `fetch_date` INTEGER, `publish_date` INTEGER, `read` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)");
                // A link is unique within one feed, but the same link may appear under different
                // feeds.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_entry_feedId_link` ON `feed_entry` (`feedId`, `link`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity must equal the hash passed to RoomOpenHelper below, or Room
                // rejects the database when it opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1e7d0c5a63b4e29b8d2c4a17e09b3f6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `feed`");
                db.execSQL("DROP TABLE IF EXISTS `feed_entry`");
                // news_source is dropped too, even though createAllTables does not make it; the
                // next onOpen creates it again.
                db.execSQL("DROP TABLE IF EXISTS `news_source`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        // Callbacks are told about the destructive migration only after all three
                        // tables are gone.
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker and the callbacks run, so anything reached
                // from them already sees it.
                mDatabase = db;
                // Runs on every open, so a database that was created or migrated without
                // news_source gains it. IF NOT EXISTS turns later runs into no-ops.
                db.execSQL(NEWS_SOURCE_TABLE);
                // The tracker starts after news_source exists and before callbacks run, so changes
                // made by callbacks are tracked.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any FTS sync triggers before migrations run, as Room does before every
                // migration.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // One entry per column of the CREATE statements above, with the same type and
                // nullability; compared against the tables as read back from the database.
                HashMap<String, TableInfo.Column> feed = new HashMap<>(7);
                // Primary-key position 1 and not null, matching INTEGER PRIMARY KEY AUTOINCREMENT
                // NOT NULL.
                feed.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // These four TEXT columns are nullable because the CREATE statement gives them no
                // NOT NULL.
                for (String name : new String[]{"name", "url", "icon", "widget"}) {
                    feed.put(name, new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                feed.put("fetch_date", new TableInfo.Column("fetch_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // NOT NULL in the CREATE statement, so notNull is true.
                feed.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Must match index_feed_name exactly, including unique and ASC order; any
                // difference fails validation.
                HashSet<TableInfo.Index> feedIndices = new HashSet<>(Arrays.asList(
                        new TableInfo.Index("index_feed_name", true, Arrays.asList("name"), Arrays.asList("ASC"))));
                // The set of foreign keys is empty. If feed is invalid, the method returns before
                // feed_entry is checked, so only the first mismatch is reported.
                RoomOpenHelper.ValidationResult result = validate(db, new TableInfo("feed", feed, new HashSet<>(0), feedIndices),
                        "feed(com.belmerix.news.lib.data.RssFeedDBModel)");
                if (!result.isValid) {
                    return result;
                }
                // Capacity 16 matches the columns of feed_entry: id, five NOT NULL integers, eight
                // TEXT columns and two dates (1 + 5 + 8 + 2).
                HashMap<String, TableInfo.Column> entry = new HashMap<>(16);
                entry.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // feedId and the four flags are NOT NULL integers; the flags are stored as 0 or 1.
                for (String name : new String[]{"feedId", "read", "seen", "clicked", "favorite"}) {
                    entry.put(name, new TableInfo.Column(name, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                for (String name : new String[]{"link", "image_link", "author", "source", "source_url", "title", "description_raw", "description_clean"}) {
                    entry.put(name, new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                // Dates are nullable INTEGER columns.
                for (String name : new String[]{"fetch_date", "publish_date"}) {
                    entry.put(name, new TableInfo.Column(name, "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                HashSet<TableInfo.Index> entryIndices = new HashSet<>(Arrays.asList(new TableInfo.Index(
                        "index_feed_entry_feedId_link", true, Arrays.asList("feedId", "link"), Arrays.asList("ASC", "ASC"))));
                return validate(db, new TableInfo("feed_entry", entry, new HashSet<>(0), entryIndices),
                        "feed_entry(com.belmerix.news.lib.data.RssFeedEntryDBModel)");
            }
        }, "f1e7d0c5a63b4e29b8d2c4a17e09b3f6", "f1e7d0c5a63b4e29b8d2c4a17e09b3f6");
        // The configured factory builds the SQLite helper under the configured file name, with
        // RoomOpenHelper as its callback.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    /**
     * The news sources that the article menu blocks. The v10 schema has no table for them, so it
     * is made when missing each time the database opens; it is not part of the validated schema.
     */
    static final String NEWS_SOURCE_TABLE = "CREATE TABLE IF NOT EXISTS `news_source` (`name` TEXT PRIMARY KEY NOT NULL, `url` TEXT, `blocked` INTEGER NOT NULL, `followed` INTEGER NOT NULL)";

    @Override
    public RssFeedDao newsSourceDao() {
        // Double-checked locking: only the first caller builds the DAO, and later calls return the
        // cached one without taking the lock.
        if (_rssFeedDao == null) {
            synchronized (this) {
                if (_rssFeedDao == null) {
                    _rssFeedDao = new RssFeedDaoImpl(this);
                }
            }
        }
        return _rssFeedDao;
    }

    /** Any difference in columns or indices fails; the message carries both shapes. */
    static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, TableInfo expected, String label) {
        // Reads the named table's columns, foreign keys and indices back from the database.
        TableInfo existing = TableInfo.read(db, expected.name);
        if (expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        // For example, the message starts with the label, such as
        // "feed(com.belmerix.news.lib.data.RssFeedDBModel).", and then lists the expected shape
        // and the shape that was found.
        return new RoomOpenHelper.ValidationResult(false, label + ".\n Expected:\n" + expected + "\n Found:\n" + existing);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only feed and feed_entry are observed, so writes to news_source notify no Room observer.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "feed", "feed_entry");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `feed`");
        db.execSQL("DELETE FROM `feed_entry`");
        // news_source is emptied along with the two Room tables.
        db.execSQL("DELETE FROM `news_source`");
    }
}
