/*
 * Checks that each reload of the games view model fetches the catalogue again and publishes into
 * the one LiveData observed before the first call. The repository runs over an in-memory database
 * and the redirected HTTP client, and the view model receives it through a supplier.
 */
package com.belmerix.launcher3.games;

import app.common.data.resource.Resource;
import com.belmerix.news.TestApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.analytics.Analytics;
import app.launcher.games.GamesRepository;
import app.launcher.games.GamesRepositoryTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GamesViewModelTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final GamesDatabase db = Room.inMemoryDatabaseBuilder(app, GamesDatabase.class).build();

    @After
    public void tearDown() throws Exception {
        db.close();
        server.shutdown();
    }

    @Test
    public void everyReloadFetchesTheCatalogueAgainIntoTheSameLiveData() throws Exception {
        TestApp.INSTANCE.redirect(server);
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody(GamesRepositoryTest.CATALOGUE));
        GamesRepository repository = new GamesRepository(new Analytics(app), db.gameDao());
        GamesViewModel viewModel = new GamesViewModel(() -> repository).create(null);
        List<Resource<List<Game>>> seen = new ArrayList<>();
        viewModel.games.observeForever(seen::add);

        // Two rounds: the first gets the 503 and the second gets the catalogue. Each round waits
        // for the disk executor and then the main looper before the next reload.
        for (int i = 0; i < 2; i++) {
            viewModel.reload();
            CompletableFuture.runAsync(() -> { }, repository.executors.diskIO).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, server.getRequestCount());
        // The first recorded value is null, and the second holds the catalogue's two games, both
        // delivered to the observer attached before the loop.
        assertNull(seen.get(0));
        assertEquals(2, seen.get(1).data.size());
    }
}
