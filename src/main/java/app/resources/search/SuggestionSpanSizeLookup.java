/*
 * Tells a GridLayoutManager how many spans each row takes, based on the adapter's view type.
 */
package app.resources.search;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Suggested-feed tiles (type 0) take one span; filter rows take the whole width. */
public class SuggestionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final RecyclerView.Adapter<?> adapter;
    private final int spanCount;

    public SuggestionSpanSizeLookup(RecyclerView.Adapter<?> adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 3, three type-0 tiles share a row, while a row of any other type fills
        // the row alone.
        return adapter.getItemViewType(position) == 0 ? 1 : spanCount;
    }
}
