/*
 * Room access to the games table, where updates match rows by title and an unknown title changes
 * nothing. Favorites come sorted by title, and recents keep only opened games, newest first.
 */
package app.launcher.games;

import androidx.room.Dao;
import androidx.room.Query;

import com.belmerix.launcher3.games.Game;

import java.util.List;

/** The `games` table of games.db; GameDaoImpl is its hand-written Room implementation. */
@Dao
public interface GameDao {
    @Query("SELECT * FROM games")
    List<Game> getGames();

    @Query("SELECT * FROM games WHERE favorite = 1 ORDER BY title")
    List<Game> getFavorites();

    @Query("SELECT * FROM games WHERE last_opened > 0 ORDER BY last_opened DESC")
    List<Game> getRecents();

    /** Stores exactly the catalogue's games, keeping the favorite flag and last open of rows already there. */
    void insertGames(List<Game> games);

    @Query("UPDATE games SET favorite = :favorite WHERE title = :title")
    void setFavorite(String title, boolean favorite);

    @Query("UPDATE games SET last_opened = :lastOpened WHERE title = :title")
    void setLastOpened(String title, long lastOpened);
}
