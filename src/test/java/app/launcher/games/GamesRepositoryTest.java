/*
 * Tests GamesRepository against a mock catalogue server and an in-memory Room database. Loading
 * parses and stores the games, opening a game makes it a recent, and setting a favourite lists it
 * among the favourites. A server error or an unparsable body yields a null resource.
 */
package app.launcher.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import com.belmerix.news.TestApp;
import com.belmerix.launcher3.games.Game;
import com.belmerix.launcher3.games.GamesDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.Analytics;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GamesRepositoryTest {
    /**
     * Two games: Chess with categories and a rating of 3, and Snake with an image_url and a rating
     * of 12. The test expects rating to fill ageRating and image_url to fill imageUrl.
     */
    public static final String CATALOGUE = "{\"GameData\":[{\"title\":\"Chess\",\"url\":\"https://games.example/chess\",\"categories\":[\"Board\",\"Puzzle\"],\"rating\":3},"
            + "{\"title\":\"Snake\",\"image_url\":\"https://games.example/snake.png\",\"categories\":[\"Arcade\"],\"rating\":12}]}";

    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private GamesDatabase db;
    private GamesRepository repository;

    @Before
    public void setUp() {
        // Points the app's network clients at the mock server before the repository is built.
        TestApp.INSTANCE.redirect(server);
        // allowMainThreadQueries lets the repository's DAO calls run on the test thread.
        db = Room.inMemoryDatabaseBuilder(app, GamesDatabase.class).allowMainThreadQueries().build();
        repository = new GamesRepository(new Analytics(app), db.gameDao());
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        server.shutdown();
    }

    @Test
    public void fetchesAndStoresTheCatalogueThenListsOpenedGamesAsRecents() throws Exception {
        server.enqueue(new MockResponse().setBody(CATALOGUE));
        List<Game> games = repository.loadGames().data;
        assertEquals("/v1/games.json", server.takeRequest().getPath());
        assertEquals(2, games.size());
        assertEquals(Arrays.asList("Board", "Puzzle"), games.get(0).categories);
        assertEquals(12, games.get(1).ageRating);
        assertEquals("https://games.example/snake.png", games.get(1).imageUrl);

        repository.openGame(games.get(1), "main");
        repository.setFavorite(games.get(0), true);
        List<Game> recents = new ArrayList<>();
        List<Game> favorites = new ArrayList<>();
        // The loaders hand their lists to callbacks, and the test reads the collected lists right
        // after these calls, so the callbacks have to run before the calls return.
        repository.loadRecents(recents::addAll);
        repository.loadFavorites(favorites::addAll);
        assertEquals("Snake", recents.get(0).title);
        assertEquals("Chess", favorites.get(0).title);
    }

    @Test
    public void aFailedFetchGivesNoResource() {
        server.enqueue(new MockResponse().setResponseCode(500));
        // Both a 500 response and an HTML body give null rather than a resource holding an error.
        assertNull(repository.loadGames());
        server.enqueue(new MockResponse().setBody("<html>"));
        assertNull(repository.loadGames());
    }
}
