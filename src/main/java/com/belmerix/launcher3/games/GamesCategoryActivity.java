/*
 * Lists the titles of games passed in as a parcelable array list. A tap starts GameStartActivity
 * with the tapped game and from set to category. The click lambda keeps the games list, so a row
 * position maps straight back to its Game.
 */
package com.belmerix.launcher3.games;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmerix.launcher3.R;

import java.util.ArrayList;
import java.util.List;

import app.launcher.games.GamesRepository;
import app.resources.ui.BaseActivity;

/** The games of one category (or the favorites or recents), by title; a tap starts the game. */
public class GamesCategoryActivity extends BaseActivity {
    public GamesRepository gamesRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_category);
        setTitle(getIntent().getStringExtra("game_category"));
        // The titles follow the list's order, so row n is games.get(n). A missing extra makes the
        // loop below throw.
        List<Game> games = getIntent().getParcelableArrayListExtra("GAMES");
        List<String> titles = new ArrayList<>();
        for (Game game : games) {
            titles.add(game.title);
        }
        ListView list = findViewById(R.id.games_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, GameStartActivity.class);
            // category tells GameStartActivity where the game was started from, for the open
            // record.
            intent.putExtra("from", "category");
            intent.putExtra("game_item", games.get(position));
            startActivity(intent);
        });
    }
}
