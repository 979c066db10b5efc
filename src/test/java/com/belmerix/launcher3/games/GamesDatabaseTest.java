/*
 * Exercises the Room games database in two ways: re-inserting the catalogue keeps per-game user
 * data, and a version 1 file is upgraded without losing rows. Both tests open the same named file
 * through open, which registers firstMigration and also allows destructive fallback. A surviving
 * row therefore shows that the migration ran rather than the fallback.
 */
package com.belmerix.launcher3.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.launcher.games.GameDao;

@RunWith(RobolectricTestRunner.class)
public class GamesDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GamesDatabase db;

    /**
     * Keeps the database in db so the after-method can close it. allowMainThreadQueries lets the
     * test call the DAO directly.
     */
    private GameDao open() {
        db = Room.databaseBuilder(context, GamesDatabase.class, "games.db").addMigrations(GamesDatabase.firstMigration)
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        return db.gameDao();
    }

    @After
    public void close() {
        db.close();
        GamesDatabase.instance = null;
    }

    static Game game(String title, int rating, String... categories) {
        Game g = new Game();
        g.title = title;
        g.url = "https://games.example/" + title;
        g.ageRating = rating;
        g.categories = Arrays.asList(categories);
        return g;
    }

    @Test
    public void storesExactlyTheCatalogueAndKeepsFavoritesAndOpensAcrossReloads() {
        GameDao dao = open();
        dao.insertGames(Arrays.asList(game("Chess", 3, "Board", "Puzzle"), game("Snake", 7, "Arcade")));
        dao.setFavorite("Chess", true);
        dao.setLastOpened("Snake", 5L);
        dao.setLastOpened("Chess", 9L);
        // Re-inserting Chess with rating 4 and only Board must update those columns, keep the
        // favorite flag and the lastOpened of 9, and drop Snake.
        dao.insertGames(Collections.singletonList(game("Chess", 4, "Board")));

        List<Game> favorites = dao.getFavorites();
        assertEquals(1, favorites.size());
        Game chess = favorites.get(0);
        assertEquals(Collections.singletonList("Board"), chess.categories);
        assertEquals(4, chess.ageRating);
        assertEquals("https://games.example/Chess", chess.url);
        assertEquals(9L, chess.lastOpened);
        // Snake, which the catalogue no longer lists, is gone
        assertEquals(1, dao.getRecents().size());
        assertEquals(1, dao.getGames().size());
    }

    @Test
    public void migratesVersionOneKeepingTheCatalogue() {
        // Writes a version 1 schema by hand, with categories as JSON text and no favorite or
        // last-opened columns, so open must upgrade it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("games.db"), null);
        v1.execSQL("CREATE TABLE `games` (`title` TEXT NOT NULL, `image_url` TEXT, `url` TEXT, `categories` TEXT, `rating` INTEGER NOT NULL, `orientation` TEXT, `hosted` TEXT, `description` TEXT, `license` TEXT, `source` TEXT, PRIMARY KEY(`title`))");
        v1.execSQL("INSERT INTO games (title, categories, rating) VALUES ('Chess', '[\"Board\"]', 3)");
        v1.setVersion(1);
        v1.close();

        List<Game> games = open().getGames();
        assertEquals(Collections.singletonList("Board"), games.get(0).categories);
        // The columns added by the migration start as not favorite and never opened.
        assertTrue(!games.get(0).favorite && games.get(0).lastOpened == 0);
    }
}
