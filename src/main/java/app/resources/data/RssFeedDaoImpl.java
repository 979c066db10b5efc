/*
 * Implements RssFeedDao with raw SQL on the news_source table of the database that a RoomDatabase
 * opens. Each method asks the open helper for the writable database anew. Rows are read by column
 * position in the order name, url, blocked, followed, and the two flags are stored as integers
 * where any non-zero value counts as true.
 */
package app.resources.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.belmerix.news.lib.model.NewsSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;

public class RssFeedDaoImpl implements RssFeedDao {
    final RoomDatabase database;

    public RssFeedDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Maybe<NewsSource> findByName(String name) {
        // Nothing runs until subscription; when the callable returns null, the Maybe completes
        // empty.
        return Maybe.fromCallable(() -> {
            try (Cursor c = database.getOpenHelper().getWritableDatabase()
                    .query("SELECT name, url, blocked, followed FROM news_source WHERE name = ?", new Object[]{name})) {
                return c.moveToFirst() ? new NewsSource(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3) != 0) : null;
            }
        });
    }

    @Override
    public long insert(NewsSource source) {
        ContentValues values = new ContentValues();
        values.put("name", source.name);
        values.put("url", source.url);
        values.put("blocked", source.blocked);
        values.put("followed", source.followed);
        // Returns the new row id, or -1 when the insert fails.
        return database.getOpenHelper().getWritableDatabase().insert("news_source", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public List<NewsSource> getBlocked() {
        List<NewsSource> sources = new ArrayList<>();
        try (Cursor c = database.getOpenHelper().getWritableDatabase()
                .query("SELECT name, url, blocked, followed FROM news_source WHERE blocked = 1 ORDER BY name")) {
            while (c.moveToNext()) {
                sources.add(new NewsSource(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3) != 0));
            }
        }
        return sources;
    }
}
