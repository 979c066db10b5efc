/*
 * Builds the suggested feeds by pairing two string-array resources index by index, keeping the
 * order of the names.
 */
package app.resources.data.feeds;

import android.content.Context;

import com.belmerix.news.lib.model.FeedSearchResult;

import java.util.ArrayList;
import java.util.List;

import app.resources.R;

/** The feeds the feed search screen suggests, from the arrays suggested_feed_names and suggested_feed_links. */
public final class SuggestedFeeds {
    private SuggestedFeeds() {
    }

    public static List<FeedSearchResult> get(Context context) {
        String[] names = context.getResources().getStringArray(R.array.suggested_feed_names);
        String[] links = context.getResources().getStringArray(R.array.suggested_feed_links);
        List<FeedSearchResult> feeds = new ArrayList<>();
        // The loop runs over names, so the links array needs at least as many items; a shorter one
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            feeds.add(new FeedSearchResult().setName(names[i]).setLink(links[i]));
        }
        return feeds;
    }
}
