/*
 * Checks that the games adapter draws a row per category, with one tile per game, and sends taps
 * to its listener. The test fills categoryEntries directly, creates and binds a holder for row 0,
 * then taps the title and the second tile. It binds once more to show that tiles are replaced, not
 * added.
 */
package core.app.main.games;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmerix.launcher3.R;
import com.belmerix.launcher3.games.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GamesAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> clicks = new ArrayList<>();

    /**
     * Only the title is set, and the tile text comes from it.
     */
    private static Game game(String title) {
        Game g = new Game();
        g.title = title;
        return g;
    }

    @Test
    public void bindsACategoryRowAndRoutesCategoryAndGameTaps() {
        // Layouts resolve theme attributes when they are inflated, so the theme must be set before
        // the holder is created.
        context.setTheme(R.style.AppTheme);
        GamesAdapter adapter = new GamesAdapter(context, new GamesAdapter.OnGameClickListener() {
            @Override
            public void onCategoryClick(String category, List<Game> games) {
                clicks.add(category);
                clicks.add(games);
            }

            @Override
            public void onGameClick(View view, Object item, int position) {
                clicks.add(item);
                clicks.add(position);
            }
        });
        List<Game> puzzles = Arrays.asList(game("Chess"), game("Sudoku"));
        adapter.categoryEntries = Arrays.<Map.Entry<String, List<Game>>>asList(new AbstractMap.SimpleEntry<>("Puzzle", puzzles));
        GamesAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        ViewGroup tiles = holder.itemView.findViewById(R.id.category_games);
        // Tiles follow list order, so child 1 is the second game.
        assertEquals("Sudoku", ((TextView) tiles.getChildAt(1)).getText().toString());
        holder.itemView.findViewById(R.id.category_title).performClick();
        tiles.getChildAt(1).performClick();
        // The title tap gives the category and its list; the tile tap gives the game at index 1
        // and then that index.
        assertEquals(Arrays.asList("Puzzle", puzzles, puzzles.get(1), 1), clicks);
        adapter.onBindViewHolder(holder, 0);
        // Two games still give two tiles after a second bind, so binding clears the old tiles;
        // appending would give 4.
        assertEquals(2, tiles.getChildCount());
    }
}
