/*
 * Implements GameDao by hand over a RoomDatabase. Reads run through query, which maps each cursor
 * row to a Game, and the flag updates go through update on the writable database. insertGames
 * makes the table match a catalogue in one transaction, keeping each game's favorite and
 * last-opened values.
 */
package app.launcher.games;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belmerix.launcher3.games.Game;

import java.util.ArrayList;
import java.util.List;

/** Room-style implementation of GameDao over the games database. */
public final class GameDaoImpl implements GameDao {
    private final RoomDatabase db;

    public GameDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<Game> getGames() {
        return query("SELECT * FROM games");
    }

    @Override
    public List<Game> getFavorites() {
        return query("SELECT * FROM games WHERE favorite = 1 ORDER BY title");
    }

    @Override
    public List<Game> getRecents() {
        return query("SELECT * FROM games WHERE last_opened > 0 ORDER BY last_opened DESC");
    }

    @Override
    public void insertGames(List<Game> games) {
        // The transaction makes the inserts and deletes land together; if any statement throws,
        // none of it is kept.
        db.runInTransaction(() -> {
            SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            List<String> titles = new ArrayList<>();
            for (Game g : games) {
                // The COALESCE subqueries read the old row's favorite and last_opened before it is
                // replaced, and give 0 for a new title. For example, with A (a favorite) and B
                // stored and a catalogue of A and C: A is rewritten and stays a favorite, C is
                // added with 0 and 0, and B is deleted below.
                sql.execSQL("INSERT OR REPLACE INTO games (title, image_url, url, categories, rating, orientation, hosted, description, license, source, favorite, last_opened)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, COALESCE((SELECT favorite FROM games WHERE title = ?), 0), COALESCE((SELECT last_opened FROM games WHERE title = ?), 0))",
                        new Object[]{g.title, g.imageUrl, g.url, Game.fromCategories(g.categories), g.ageRating, g.orientation, g.hosted,
                                g.description, g.license, g.source, g.title, g.title});
                titles.add(g.title);
            }
            // Runs inside the same transaction, so it sees the rows just written; an empty
            // catalogue deletes every row.
            for (Game stored : getGames()) {
                if (!titles.contains(stored.title)) {
                    sql.execSQL("DELETE FROM games WHERE title = ?", new Object[]{stored.title});
                }
            }
        });
    }

    @Override
    public void setFavorite(String title, boolean favorite) {
        // SQLite has no boolean, so the flag is stored as 1 or 0 and read back as nonzero.
        update("UPDATE games SET favorite = ? WHERE title = ?", favorite ? 1 : 0, title);
    }

    @Override
    public void setLastOpened(String title, long lastOpened) {
        update("UPDATE games SET last_opened = ? WHERE title = ?", lastOpened, title);
    }

    private void update(String statement, Object... args) {
        // Room throws if this runs on the main thread.
        db.assertNotMainThread();
        db.getOpenHelper().getWritableDatabase().execSQL(statement, args);
    }

    private List<Game> query(String statement) {
        List<Game> games = new ArrayList<>();
        // try-with-resources closes the cursor even when a column is missing and
        // getColumnIndexOrThrow throws.
        try (Cursor c = db.query(statement, null)) {
            while (c.moveToNext()) {
                Game g = new Game();
                g.title = c.getString(c.getColumnIndexOrThrow("title"));
                g.imageUrl = c.getString(c.getColumnIndexOrThrow("image_url"));
                g.url = c.getString(c.getColumnIndexOrThrow("url"));
                g.categories = Game.toCategories(c.getString(c.getColumnIndexOrThrow("categories")));
                g.ageRating = c.getInt(c.getColumnIndexOrThrow("rating"));
                g.orientation = c.getString(c.getColumnIndexOrThrow("orientation"));
                g.hosted = c.getString(c.getColumnIndexOrThrow("hosted"));
                g.description = c.getString(c.getColumnIndexOrThrow("description"));
                g.license = c.getString(c.getColumnIndexOrThrow("license"));
                g.source = c.getString(c.getColumnIndexOrThrow("source"));
                g.favorite = c.getInt(c.getColumnIndexOrThrow("favorite")) != 0;
                g.lastOpened = c.getLong(c.getColumnIndexOrThrow("last_opened"));
                games.add(g);
            }
        }
        return games;
    }
}
