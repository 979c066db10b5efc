/*
 * Shows game categories in a RecyclerView, each row holding the category name and one tile per
 * game. Callers fill the public categoryEntries and must notify the adapter themselves, since
 * nothing here signals a change. A click on the category title reports the name with its whole
 * game list. A click on a tile reports its view, its Game and its index within the category.
 */
package core.app.main.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.R;
import com.belmerix.launcher3.games.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The games list: one row per category with its name and a tile for each of its games. */
public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ViewHolder> {

    public interface OnGameClickListener {
        void onCategoryClick(String category, List<Game> games);

        void onGameClick(View view, Object item, int position);
    }

    /**
     * Rows follow the list's order. Each entry's key is the title and its value the games, which
     * must not be null because binding reads its size.
     */
    public List<Map.Entry<String, List<Game>>> categoryEntries = new ArrayList<>();
    private final LayoutInflater inflater;
    private final OnGameClickListener listener;

    public GamesAdapter(Context context, OnGameClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_games_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map.Entry<String, List<Game>> entry = categoryEntries.get(position);
        holder.title.setText(entry.getKey());
        holder.title.setOnClickListener(v -> listener.onCategoryClick(entry.getKey(), entry.getValue()));
        // A recycled row still holds the tiles of its previous category, so they are removed
        // before the new ones are added. An empty game list leaves only the title.
        holder.games.removeAllViews();
        for (int i = 0; i < entry.getValue().size(); i++) {
            Game game = entry.getValue().get(i);
            // A final copy of i for the lambda; for example, the third tile reports position 2.
            int index = i;
            // The root of item_game must be a TextView for this cast to succeed.
            TextView tile = (TextView) inflater.inflate(R.layout.item_game, holder.games, false);
            tile.setText(game.title);
            tile.setOnClickListener(v -> listener.onGameClick(v, game, index));
            holder.games.addView(tile);
        }
    }

    @Override
    public int getItemCount() {
        return categoryEntries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ViewGroup games;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.category_title);
            games = view.findViewById(R.id.category_games);
        }
    }
}
