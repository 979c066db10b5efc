/*
 * Filters the suggested feeds for the search dialog and hands the matches to the listener in
 * publishResults. Matching is a case-insensitive substring test of the trimmed query against each
 * title, and the matches keep the order of the suggestions.
 */
package app.resources.search;

import android.content.Context;

import com.belmerix.news.lib.model.FeedSearchResult;

import java.util.ArrayList;

import app.resources.data.feeds.SuggestedFeeds;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.FilterResultListener;

/** Filters the suggested feeds by title; an empty query matches none, so the suggestions show again. */
public class SuggestionFilter extends BaseFilter<FeedSearchResult> {
    private final ArrayList<FeedSearchResult> feeds;
    private final FilterResultListener<FeedSearchResult> listener;

    public SuggestionFilter(Context context, FilterResultListener<FeedSearchResult> listener) {
        // Copied once at construction, so the resources are read only once per filter.
        this.feeds = new ArrayList<>(SuggestedFeeds.get(context));
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        doBeforeFiltering();
        ArrayList<FeedSearchResult> matches = new ArrayList<>();
        // Null becomes the empty string, so it also matches nothing; "News " and "news" both
        // search for "news".
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        if (!query.isEmpty()) {
            for (FeedSearchResult feed : feeds) {
                if (feed.getTitle().toLowerCase().contains(query)) {
                    matches.add(feed);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        // count always equals the number of matches, which is zero for an empty query.
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        listener.onFilter((ArrayList<FeedSearchResult>) results.values);
        doAfterFiltering();
    }
}
