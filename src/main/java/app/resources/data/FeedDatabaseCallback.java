/*
 * Seeds the feed table from DefaultFeedList in Room's onCreate hook, which runs only when the
 * database is first created. Rows are built by FeedDaoImpl.values, so the seeded rows match what
 * the DAO writes.
 */
package app.resources.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belmerix.news.lib.model.RssFeed;

import app.news.feeds.DefaultFeedList;

/** Fills a new feed database with the built-in feeds. */
public class FeedDatabaseCallback extends RoomDatabase.Callback {
    private final Context context;

    public FeedDatabaseCallback(Context context) {
        // Keeps the application context, so the callback holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        for (RssFeed feed : new DefaultFeedList(context)) {
            db.insert("feed", SQLiteDatabase.CONFLICT_REPLACE, FeedDaoImpl.values(feed));
        }
    }
}
