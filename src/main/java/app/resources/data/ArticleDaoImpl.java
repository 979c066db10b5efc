/*
 * Implements ArticleDao with hand-written SQL on the feed_entry table, going through the Room
 * database's writable SQLite handle on every call. values maps a FeedEntry to columns for insert
 * and update, query maps rows back, and first narrows any condition to the single newest row by
 * publish date. Dates are stored as epoch milliseconds and flags as 0 or 1, so the picking queries
 * compare times as numbers.
 */
package app.resources.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belmerix.news.lib.model.FeedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.Maybe;

public class ArticleDaoImpl implements ArticleDao {
    /**
     * Condition appended to the picking queries; any entry that is read or already seen is passed
     * over.
     */
    private static final String UNSEEN = "`read` = 0 AND seen = 0";
    private final RoomDatabase database;

    public ArticleDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    private SupportSQLiteDatabase db() {
        // The handle is asked for on each call rather than kept in a field.
        return database.getOpenHelper().getWritableDatabase();
    }

    private static ContentValues values(FeedEntry entry) {
        ContentValues values = new ContentValues();
        // An id of 0 is left out so the database assigns one on insert; a nonzero id is written as
        // it is, which is what update relies on.
        if (entry.id != 0) {
            values.put("id", entry.id);
        }
        values.put("feedId", entry.feedId);
        values.put("link", entry.link);
        values.put("image_link", entry.imageUrl);
        values.put("author", entry.author);
        values.put("source", entry.source);
        values.put("source_url", entry.sourceUrl);
        values.put("title", entry.title);
        values.put("description_raw", entry.descriptionRaw);
        values.put("description_clean", entry.description);
        // Dates become epoch milliseconds, and a null date becomes SQL NULL.
        values.put("fetch_date", entry.fetchDate == null ? null : entry.fetchDate.getTime());
        values.put("publish_date", entry.publishDate == null ? null : entry.publishDate.getTime());
        values.put("read", entry.read);
        // notified has no column of its own and is folded into seen. query never sets notified, so
        // an entry read back shows it only through seen.
        values.put("seen", entry.seen || entry.notified);
        values.put("clicked", entry.clicked);
        values.put("favorite", entry.favorite);
        return values;
    }

    private static Date date(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // A NULL column comes back as a null Date rather than the epoch.
        return c.isNull(i) ? null : new Date(c.getLong(i));
    }

    private List<FeedEntry> query(String where, Object... args) {
        List<FeedEntry> entries = new ArrayList<>();
        // where is spliced into the SQL text, so callers pass values only through args.
        try (Cursor c = db().query("SELECT * FROM feed_entry WHERE " + where, args)) {
            while (c.moveToNext()) {
                FeedEntry e = new FeedEntry();
                e.id = c.getLong(c.getColumnIndexOrThrow("id"));
                e.feedId = c.getLong(c.getColumnIndexOrThrow("feedId"));
                e.link = c.getString(c.getColumnIndexOrThrow("link"));
                e.imageUrl = c.getString(c.getColumnIndexOrThrow("image_link"));
                e.author = c.getString(c.getColumnIndexOrThrow("author"));
                e.source = c.getString(c.getColumnIndexOrThrow("source"));
                e.sourceUrl = c.getString(c.getColumnIndexOrThrow("source_url"));
                e.title = c.getString(c.getColumnIndexOrThrow("title"));
                e.descriptionRaw = c.getString(c.getColumnIndexOrThrow("description_raw"));
                e.description = c.getString(c.getColumnIndexOrThrow("description_clean"));
                e.fetchDate = date(c, "fetch_date");
                e.publishDate = date(c, "publish_date");
                e.read = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                e.seen = c.getInt(c.getColumnIndexOrThrow("seen")) != 0;
                e.clicked = c.getInt(c.getColumnIndexOrThrow("clicked")) != 0;
                e.favorite = c.getInt(c.getColumnIndexOrThrow("favorite")) != 0;
                entries.add(e);
            }
        }
        return entries;
    }

    private FeedEntry first(String where, Object... args) {
        // For example, the condition "seen = 0" runs as "... WHERE seen = 0 ORDER BY publish_date
        // DESC LIMIT 1", and the method returns null when nothing matches.
        List<FeedEntry> entries = query(where + " ORDER BY publish_date DESC LIMIT 1", args);
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public List<Long> getIds() {
        List<Long> ids = new ArrayList<>();
        // Counts clicked rows per feed, so a feed with no clicked entry does not appear in the
        // result.
        try (Cursor c = db().query("SELECT feedId FROM feed_entry WHERE clicked = 1 GROUP BY feedId ORDER BY COUNT(*) DESC")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    @Override
    public FeedEntry findFirstSince(long feedId, Date since) {
        // since must not be null. The comparison is inclusive, in epoch milliseconds.
        return first("feedId = ? AND publish_date >= ? AND " + UNSEEN, feedId, since.getTime());
    }

    @Override
    public FeedEntry findAnySince(Date since) {
        return first("publish_date >= ? AND " + UNSEEN, since.getTime());
    }

    @Override
    public FeedEntry findAnyWithImageSince(Date since) {
        return first("publish_date >= ? AND image_link IS NOT NULL AND " + UNSEEN, since.getTime());
    }

    @Override
    public List<FeedEntry> getEntriesSince(long[] feedIds, long since, int limit) {
        List<Object> args = new ArrayList<>();
        for (long id : feedIds) {
            args.add(id);
        }
        args.add(since);
        args.add(limit);
        // For example, ids {3, 7} build "feedId IN (?,?)" with the args 3, 7, since, limit in that
        // order. An empty array gives IN (), which SQLite accepts and which matches nothing.
        return query("feedId IN (" + String.join(",", Collections.nCopies(feedIds.length, "?"))
                + ") AND publish_date >= ? ORDER BY publish_date DESC LIMIT ?", args.toArray());
    }

    @Override
    public Maybe<FeedEntry> findRecentEntry(Date since) {
        // Only seen filters here, so read entries still qualify. When no row matches, first
        // returns null and the Maybe completes empty.
        return Maybe.fromCallable(() -> first("publish_date >= ? AND image_link IS NOT NULL AND seen = 0", since.getTime()));
    }

    @Override
    public Maybe<FeedEntry> findFallbackEntry(Date since) {
        // Read and seen are ignored, so this finds an entry whenever any entry with an image is
        // recent enough.
        return Maybe.fromCallable(() -> first("publish_date >= ? AND image_link IS NOT NULL", since.getTime()));
    }

    @Override
    public long[] insert(FeedEntry... entries) {
        long[] ids = new long[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // With CONFLICT_IGNORE, a duplicate puts -1 in its slot. Each entry is inserted by its
            // own statement.
            ids[i] = db().insert("feed_entry", SQLiteDatabase.CONFLICT_IGNORE, values(entries[i]));
        }
        return ids;
    }

    @Override
    public int update(FeedEntry entry) {
        // Rewrites every column of the row with this id; a result of 0 means no row had that id.
        return db().update("feed_entry", SQLiteDatabase.CONFLICT_ABORT, values(entry), "id = ?", new Object[]{entry.id});
    }

    @Override
    public int deleteOlderThan(long feedId, long minDate) {
        return db().delete("feed_entry", "feedId = ? AND publish_date < ?", new Object[]{feedId, minDate});
    }

    @Override
    public int deleteOrphaned() {
        // Keeps only entries whose feedId exists among the feed table's ids.
        return db().delete("feed_entry", "feedId NOT IN (SELECT id FROM feed)", null);
    }

    @Override
    public int deleteByFeedId(long feedId) {
        return db().delete("feed_entry", "feedId = ?", new Object[]{feedId});
    }

    @Override
    public int deleteAll() {
        // A null where clause deletes every row and returns how many there were.
        return db().delete("feed_entry", null, null);
    }

    @Override
    public List<FeedEntry> getRelatedEntries(boolean unreadOnly, String exempt, String sourceId, long categoryId) {
        return query("('\"' || link || '\"') NOT LIKE ? AND (source = ? OR feedId = ?) AND (? = 0 OR `read` = 0)"
                + " ORDER BY publish_date DESC LIMIT 10", exempt, sourceId, categoryId, unreadOnly);
    }
}
