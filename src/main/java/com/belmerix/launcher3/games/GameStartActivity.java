/*
 * Reads the game and the screen it came from out of the intent. Repository writes go to the
 * repository's disk executor so none runs on the main thread, while the WebView loads on it.
 */
package com.belmerix.launcher3.games;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.belmerix.launcher3.R;

import app.launcher.games.GamesRepository;
import app.resources.ui.BaseActivity;

/** Plays one game (its url in a web view), records the open for the recents and keeps the favorite mark. */
public class GameStartActivity extends BaseActivity {
    /**
     * Not assigned in this class, so it must be set before onCreate runs.
     */
    public GamesRepository gamesRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_start);
        Game game = getIntent().getParcelableExtra("game_item");
        String from = getIntent().getStringExtra("from");
        setTitle(game.title);
        // The from extra, such as category from GamesCategoryActivity, is passed along with the
        // open.
        gamesRepository.executors.diskIO.execute(() -> gamesRepository.openGame(game, from));

        CheckBox favorite = findViewById(R.id.favorite_checkbox);
        // The checked state is set before the listener is attached, so restoring it does not write
        // back to the repository.
        favorite.setChecked(game.favorite);
        favorite.setOnCheckedChangeListener((button, checked) ->
                gamesRepository.executors.diskIO.execute(() -> gamesRepository.setFavorite(game, checked)));

        WebView webView = findViewById(R.id.game_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(game.url);
    }
}
