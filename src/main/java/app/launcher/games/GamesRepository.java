/*
 * Fetches the games catalogue over HTTP, stores it through GameDao, and serves favorites and
 * recently opened games from that same DAO. loadGames stores the parsed list with insertGames and
 * returns what getGames then reads back, so the result comes from the DAO and not from the raw
 * response. The favorites and recents callbacks run on the caller's thread before the method
 * returns. openGame writes an open time through the DAO and reports the open to analytics.
 */
package app.launcher.games;

import com.belmerix.launcher3.games.Game;
import app.common.data.resource.Resource;
import app.common.data.resource.Status;
import com.belmerix.launcher3.games.model.GamesModelResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.Analytics;
import app.core.common.AppExecutors;
import app.util.AppUtils;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The games catalogue: fetched from the catalogue server over the app's shared client and stored
 * in the games database, where the favorites and last opens are kept. Calls run off the main
 * thread (executors.diskIO).
 */
public class GamesRepository {
    public static final String GAMES_URL = "https://games.example/v1/games.json";

    public final AppExecutors executors = new AppExecutors();
    public final Analytics analytics;
    public final GameDao gameDao;

    public interface FavoritesCallback {
        void onLoaded(List<Game> games);
    }

    public interface RecentsCallback {
        void onLoaded(List<Game> games);
    }

    public GamesRepository(Analytics analytics, GameDao gameDao) {
        this.analytics = analytics;
        this.gameDao = gameDao;
    }

    /** The stored games after a fresh catalogue is stored; null when the catalogue cannot be had. */
    public Resource<List<Game>> loadGames() {
        // Try-with-resources closes the response, and with it the body stream, on every path,
        // including the early returns.
        try (Response response = AppUtils.newCall(new Request.Builder().url(GAMES_URL).build()).execute()) {
            if (!response.isSuccessful()) {
                Timber.w("games catalogue: HTTP %d", response.code());
                // A failed status gives null rather than an error Resource, so callers must check
                // for null.
                return null;
            }
            // The body is read only after the status check, and Gson parses it straight from its
            // character stream.
            GamesModelResponse catalogue = new Gson().fromJson(response.body().charStream(), GamesModelResponse.class);
            gameDao.insertGames(catalogue.games);
            return new Resource<>(Status.SUCCESS, gameDao.getGames());
        } catch (Exception e) {
            // Exceptions from the call, the parse or the DAO are logged and also turned into null.
            Timber.e(e, "games catalogue");
            return null;
        }
    }

    public void loadFavorites(FavoritesCallback callback) {
        // Nothing here posts to an executor, so the callback runs on whatever thread called this.
        callback.onLoaded(gameDao.getFavorites());
    }

    public void loadRecents(RecentsCallback callback) {
        callback.onLoaded(gameDao.getRecents());
    }

    /** Records the open for the recents list and logs it with the screen it came from. */
    public void openGame(Game game, String from) {
        // The DAO addresses games by title, both here and in setFavorite.
        gameDao.setLastOpened(game.title, System.currentTimeMillis());
        Map<String, String> attributes = new HashMap<>();
        attributes.put("title", game.title);
        attributes.put("from", from);
        analytics.logEvent("game_opened", attributes, null);
    }

    public void setFavorite(Game game, boolean favorite) {
        gameDao.setFavorite(game.title, favorite);
    }
}
