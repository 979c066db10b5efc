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
    /** Made when the database opens, so that files of every version hold it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `news_source` (`name` TEXT PRIMARY KEY NOT NULL, `url` TEXT, `blocked` INTEGER NOT NULL, `followed` INTEGER NOT NULL)";
    final RoomDatabase database;

    public RssFeedDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    private List<NewsSource> query(String where, Object... args) {
        List<NewsSource> sources = new ArrayList<>();
        try (Cursor c = database.getOpenHelper().getWritableDatabase().query("SELECT * FROM news_source WHERE " + where, args)) {
            while (c.moveToNext()) {
                sources.add(new NewsSource(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3) != 0));
            }
        }
        return sources;
    }

    @Override
    public Maybe<NewsSource> findByName(String name) {
        return Maybe.fromCallable(() -> {
            List<NewsSource> sources = query("name = ?", name);
            return sources.isEmpty() ? null : sources.get(0);
        });
    }

    @Override
    public long insert(NewsSource source) {
        ContentValues values = new ContentValues();
        values.put("name", source.name);
        values.put("url", source.url);
        values.put("blocked", source.blocked);
        values.put("followed", source.followed);
        return database.getOpenHelper().getWritableDatabase().insert("news_source", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public List<NewsSource> getBlocked() {
        return query("blocked = 1 ORDER BY name");
    }
}
