/*
 * Builds the Room-backed storage for games. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, opens and validates one `games` table keyed by `title`, then passes it to the
 * configured SQLite open helper factory. On open, the delegate stores the database, starts
 * invalidation tracking and then runs each registered callback's onOpen. The invalidation tracker
 * watches only `games`, and gameDao() lazily builds one shared GameDaoImpl over this database.
 */
package com.belmerix.launcher3.games;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.launcher.games.GameDao;
import app.launcher.games.GameDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Generated-style schema holder for the single `games` table. The CREATE statement, the column map
 * in onValidateSchema() and the identity string must be changed together.
 */
public final class GamesDatabase_Impl extends GamesDatabase {
    /**
     * Written once under the lock in gameDao(); volatile so a thread that skips the lock still
     * sees the fully built DAO rather than a stale null.
     */
    public volatile GameDao _gameDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate's version is 2, and RoomOpenHelper checks the two hash strings passed after
        // the delegate against the identity stored in room_master_table to decide whether the file
        // on disk matches this schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Types, NOT NULL flags and the primary key here must match the TableInfo built in
                // onValidateSchema, or validation reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`title` TEXT NOT NULL, `image_url` TEXT, `url` TEXT, `categories` TEXT, `rating` INTEGER NOT NULL, `orientation` TEXT, `hosted` TEXT, `description` TEXT, `license` TEXT, `source` TEXT, `favorite` INTEGER NOT NULL, `last_opened` INTEGER NOT NULL, PRIMARY KEY(`title`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, even when the
                // tables are created again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bad3a25fca1441d639b5c7334f4caad6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only `games` is dropped; room_master_table stays, and createAllTables overwrites
                // its row.
                db.execSQL("DROP TABLE IF EXISTS `games`");
                // mCallbacks may be null, in which case the loop is skipped.
                if (GamesDatabase_Impl.this.mCallbacks != null) {
                    int size = GamesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Every registered callback must be non-null
                        GamesDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (GamesDatabase_Impl.this.mCallbacks != null) {
                    int size = GamesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Every registered callback must be non-null
                        GamesDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before internalInitInvalidationTracker(db) and the registered callbacks run, so anything
                // reached from them already sees it set.
                GamesDatabase_Impl.this.mDatabase = db;
                GamesDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (GamesDatabase_Impl.this.mCallbacks != null) {
                    int size = GamesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Callbacks get the open database only after the tracker is set up, in the
                        // order they were registered.
                        GamesDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS sync triggers are removed before a migration changes the schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives the name, the SQL type, the not-null flag, the primary key
                // position (1 for title, 0 for the rest), no default value and the created-from
                // value 1.
                HashMap hashMap = new HashMap(12);
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, 1));
                hashMap.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                hashMap.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                hashMap.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
                hashMap.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
                hashMap.put("orientation", new TableInfo.Column("orientation", "TEXT", false, 0, null, 1));
                hashMap.put("hosted", new TableInfo.Column("hosted", "TEXT", false, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("license", new TableInfo.Column("license", "TEXT", false, 0, null, 1));
                hashMap.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                hashMap.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
                hashMap.put("last_opened", new TableInfo.Column("last_opened", "INTEGER", true, 0, null, 1));
                // No foreign keys and no indices are expected, so an index on the table on disk
                // makes the comparison fail.
                TableInfo tableInfo = new TableInfo("games", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingTableInfo = TableInfo.read(db, "games");
                if (tableInfo.equals(existingTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The message names the entity class and prints both table descriptions, so a
                // mismatch can be read off directly.
                return new RoomOpenHelper.ValidationResult(false, "games(com.belmerix.launcher3.games.Game).\n Expected:\n" + tableInfo + "\n Found:\n" + existingTableInfo);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "bad3a25fca1441d639b5c7334f4caad6", "e46b9038966b858c9d49e7209880c3ae");
        Context context = databaseConfiguration.context;
        String str = databaseConfiguration.name;
        // Only the context is checked; a null database name is passed through to the factory.
        if (context != null) {
            return databaseConfiguration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, str, openHelper, false, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With empty shadow-table and view maps, only the `games` table name is observed for
        // change notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "games");
    }

    @Override
    public GameDao gameDao() {
        // Double-checked locking: the outer check avoids the lock once the DAO exists, and the
        // inner check stops two threads from each building one.
        if (_gameDao == null) {
            synchronized (this) {
                if (_gameDao == null) {
                    _gameDao = new GameDaoImpl(this);
                }
            }
        }
        return _gameDao;
    }

    @Override
    public void clearAllTables() {
        // The assertion refuses a call from the main thread; only the rows are deleted, and the
        // table itself stays.
        super.assertNotMainThread();
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `games`");
    }
}
