package app.resources.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belmerix.news.lib.model.RssFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedDaoImpl implements FeedDao {
    private final RoomDatabase database;

    public FeedDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    static ContentValues values(RssFeed feed) {
        ContentValues values = new ContentValues();
        // Id 0 is a new feed: the table numbers it.
        if (feed.id != 0) {
            values.put("id", feed.id);
        }
        values.put("name", feed.name);
        values.put("url", feed.url);
        values.put("icon", feed.icon);
        values.put("fetch_date", feed.lastUpdate == null ? null : feed.lastUpdate.getTime());
        values.put("type", feed.type);
        values.put("widget", feed.widget);
        return values;
    }

    private List<RssFeed> query(String sql, Object... args) {
        List<RssFeed> feeds = new ArrayList<>();
        try (Cursor c = db().query(sql, args)) {
            while (c.moveToNext()) {
                RssFeed feed = new RssFeed(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("icon")),
                        c.getInt(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("widget")), 0);
                int fetchDate = c.getColumnIndexOrThrow("fetch_date");
                feed.lastUpdate = c.isNull(fetchDate) ? null : new Date(c.getLong(fetchDate));
                feeds.add(feed);
            }
        }
        return feeds;
    }

    @Override
    public List<RssFeed> getAll() {
        return query("SELECT * FROM feed ORDER BY id");
    }

    @Override
    public RssFeed findById(long id) {
        List<RssFeed> feeds = query("SELECT * FROM feed WHERE id = ?", id);
        return feeds.isEmpty() ? null : feeds.get(0);
    }

    @Override
    public long findIdByTitle(String title) {
        List<RssFeed> feeds = query("SELECT * FROM feed WHERE name = ?", title);
        return feeds.isEmpty() ? 0 : feeds.get(0).id;
    }

    @Override
    public int update(RssFeed feed) {
        return db().update("feed", SQLiteDatabase.CONFLICT_ABORT, values(feed), "id = ?", new Object[]{feed.id});
    }

    @Override
    public List<Long> insertAll(List<? extends RssFeed> feeds) {
        List<Long> ids = new ArrayList<>(feeds.size());
        for (RssFeed feed : feeds) {
            ids.add(db().insert("feed", SQLiteDatabase.CONFLICT_REPLACE, values(feed)));
        }
        return ids;
    }

    @Override
    public int deleteNotIn(List<Long> ids, int type) {
        List<Object> args = new ArrayList<Object>(ids);
        args.add(0, type);
        return db().delete("feed", "type = ? AND id NOT IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")", args.toArray());
    }

    @Override
    public int deleteByType(int type) {
        return db().delete("feed", "type = ?", new Object[]{type});
    }
}
