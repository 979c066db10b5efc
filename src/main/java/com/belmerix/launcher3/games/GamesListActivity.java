/*
 * Shows the games catalogue grouped by category, with native ads mixed into the list. onCreate
 * wires the views, wraps GamesAdapter in a MoPub adapter, starts observing the view model's games
 * LiveData and then calls loadGames(). Each delivered list goes through bindGames(), which filters
 * by age rating, groups and sorts the categories, and stamps games.last_refresh in preferences.
 * onResume and refreshIfStale() read that stamp to decide whether to reload. onResume also
 * refreshes the favorite and recent lists that the two header buttons open.
 */
package com.belmerix.launcher3.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.R;

import app.ads.listener.AdLoadedListener;
import app.analytics.Analytics;
import core.app.main.ads.NativeAdHelper;
import app.resources.ui.BaseActivity;
import app.launcher.games.GamesRepository;
import core.app.main.games.GamesAdapter;
import app.launcher.prefs.PreferenceStore;
import com.belmerix.common.view.FeedItemDecoration;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class GamesListActivity extends BaseActivity {

    /**
     * Both lists start empty and are replaced by onResume's background loads, so a tap before the
     * first load finishes opens an empty list.
     */
    public List<Game> recentGames = new ArrayList<>();
    public List<Game> favoriteGames = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public ConstraintLayout networkErrorLayout;
    public RecyclerView recyclerView;
    public GamesAdapter gamesAdapter;
    public GamesViewModel gamesViewModel;
    public MoPubRecyclerAdapter adAdapter;
    public PreferenceStore preferences;
    /**
     * Stays true only until the end of the first onResume, so that resume does not repeat the load
     * onCreate already started.
     */
    public boolean firstResume = true;
    public GamesRepository gamesRepository;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The list is copied into an ArrayList because the Parcelable list extra requires that type;
     * it is sent under GAMES, with the category name under game_category.
     */
    public static void openCategory(GamesListActivity gamesListActivity, String name, List<Game> games) {
        Intent intent = new Intent(gamesListActivity, GamesCategoryActivity.class);
        intent.putExtra("game_category", name);
        intent.putParcelableArrayListExtra("GAMES", new ArrayList<>(games));
        gamesListActivity.startActivity(intent);
    }

    public static void openGame(GamesListActivity gamesListActivity, Game game) {
        Intent intent = new Intent(gamesListActivity, GameStartActivity.class);
        intent.putExtra("from", "main");
        intent.putExtra("game_item", game);
        gamesListActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch without a from extra logs the same event with no parameters.
        if (getIntent() != null && getIntent().hasExtra("from")) {
            logEvent("games_app_opened", Collections.singletonMap("from", getIntent().getStringExtra("from")));
        } else {
            logEvent("games_app_opened", null);
        }

        preferences = PreferenceStore.getInstance(this);

        // Reuse the view model held in the store under its default key, or create and store a new one
        // (a model of another type stored under the same key is replaced and cleared)
        gamesViewModel = new ViewModelProvider(this).get(GamesViewModel.class);

        setContentView(R.layout.activity_games_list);

        networkErrorLayout = findViewById(R.id.network_error_layout);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull to refresh goes through refreshIfStale(), which can stop the spinner without
        // reloading, while Retry always reloads.
        swipeRefreshLayout.setOnRefreshListener(this::refreshIfStale);
        findViewById(R.id.favorites_button).setOnClickListener(this::onFavoritesClick);
        findViewById(R.id.recents_button).setOnClickListener(this::onRecentsClick);
        findViewById(R.id.retry_button).setOnClickListener(v -> loadGames());

        final int spacing = AppUtils.dpToPx(8);
        gamesAdapter = new GamesAdapter(this, new GamesAdapter.OnGameClickListener() {
            @Override
            public void onCategoryClick(String category, List<Game> games) {
                GamesListActivity.openCategory(GamesListActivity.this, category, games);
            }

            @Override
            public void onGameClick(View view, Object item, int position) {
                Game game = (Game) item;
                GamesListActivity.openGame(GamesListActivity.this, game);
            }
        });

        // The first ad goes at adapter position 2, and further ads repeat every 5 positions after
        // it. The RecyclerView is given adAdapter, which wraps gamesAdapter, so list positions
        // include the ad slots.
        final MoPubNativeAdPositioning.MoPubClientPositioning moPubClientPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(2)
                .enableRepeatingPositions(5);

        adAdapter = AppUtils.createMoPubRecyclerAdapter(this, gamesAdapter, moPubClientPositioning, NativeAdHelper.getAdRenderer());
        adAdapter.setAdLoadedListener(new AdLoadedListener(adAdapter, getAdSource(), Analytics.getInstance(this)));
        NativeAdHelper.loadAds(this, adAdapter, getString(R.string.native_game_list), false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new FeedItemDecoration(spacing));
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.setAdapter(adAdapter);

        observeGames();
        loadGames();
    }

    /** Retry, pull to refresh and the stale reload fetch the catalogue again into the one observed LiveData. */
    public final void loadGames() {
        gamesViewModel.reload();
    }

    public final void observeGames() {
        gamesViewModel.games.observe(this, listResource -> {
            // The spinner stops on every emission. A null resource shows the error layout, while a
            // resource with null data leaves the current list and error state as they are.
            swipeRefreshLayout.setRefreshing(false);
            if (listResource != null) {
                if (listResource.data != null) {
                    bindGames(listResource.data);
                    showNetworkError(false);
                }
            } else {
                showNetworkError(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad adapter is released before the activity is torn down.
        if (adAdapter != null) {
            adAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing stamp reads as -1, so the elapsed time is far past 4 hours and counts as
        // stale. For example, a last refresh 5 hours ago triggers a reload on any resume except
        // the first.
        long lastUpdate = preferences.getPreferences().getLong("games.last_refresh", -1);
        if (System.currentTimeMillis() - lastUpdate >= TimeUnit.HOURS.toMillis(4L)) {
            // check if last update time is older than interval
            if (!firstResume)
                loadGames();
        }
        // Both lists are fetched on the repository's disk executor and assigned in its callbacks
        // on every resume, including the first.
        gamesRepository.executors.diskIO.execute(() -> gamesRepository.loadFavorites(list -> favoriteGames = list));
        gamesRepository.executors.diskIO.execute(() -> gamesRepository.loadRecents(list -> recentGames = list));
        firstResume = false;
    }

    public void refreshIfStale() {
        long lastRefresh = preferences.getPreferences().getLong("games.last_refresh", -1);
        // The pull-to-refresh window is 15 minutes, shorter than the 4 hours used on resume. A
        // pull 10 minutes after the last bind only stops the spinner, while one 20 minutes after
        // reloads.
        if (System.currentTimeMillis() - lastRefresh >= TimeUnit.MINUTES.toMillis(15L)) {
            loadGames();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onFavoritesClick(View v) {
        // Sends a copy of whatever favoriteGames holds at tap time, under the category name
        // Favorites.
        List<Game> favorites = favoriteGames;
        Intent intent = new Intent(this, GamesCategoryActivity.class);
        intent.putExtra("game_category", "Favorites");
        intent.putParcelableArrayListExtra("GAMES", new ArrayList<>(favorites));
        startActivity(intent);
    }

    public void onRecentsClick(View v) {
        List<Game> recents = recentGames;
        Intent intent = new Intent(this, GamesCategoryActivity.class);
        intent.putExtra("game_category", "Recents");
        intent.putParcelableArrayListExtra("GAMES", new ArrayList<>(recents));
        startActivity(intent);
    }


    public void bindGames(List<Game> games) {
        Map<String, List<Game>> gameCategoryMap = new HashMap<>();

        for (Game game : games) {
            // Games whose rating is above the AGE_RATING resource value are dropped; a rating
            // equal to it passes.
            if (game.ageRating <= getResources().getInteger(R.integer.AGE_RATING)) {
                List<String> allCategories = game.categories;
                // A game is added to every category it lists, so a game tagged Puzzle and Arcade
                // appears in both groups, and a game with an empty category list appears in none.
                for (String category : allCategories) {
                    List<Game> categoryList = gameCategoryMap.get(category);
                    if (categoryList == null) {
                        categoryList = new ArrayList<>();
                    }
                    categoryList.add(game);
                    gameCategoryMap.put(category, categoryList);
                }
            }
        }

        List<Map.Entry<String, List<Game>>> sortedList = new ArrayList<>(gameCategoryMap.entrySet());
        // Categories are ordered alphabetically ignoring case, so arcade comes before Puzzle. The
        // adapter takes the sorted entries as they are and is then told the whole data set
        // changed.
        Collections.sort(sortedList, (e1, e2) -> e1.getKey().compareToIgnoreCase(e2.getKey()));
        gamesAdapter.categoryEntries = sortedList;
        gamesAdapter.notifyDataSetChanged();

        // The stamp is written synchronously with commit() after each bind, so later staleness
        // checks measure from the last delivered list, not from the last request.
        preferences.edit().putLong("games.last_refresh", System.currentTimeMillis()).commit();
    }

    public final void showNetworkError(boolean showError) {
        if (showError) {
            // INVISIBLE rather than GONE keeps each hidden view's layout space.
            recyclerView.setVisibility(View.INVISIBLE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.INVISIBLE);
        }
    }
}
