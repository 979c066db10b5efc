package app.resources.data;

import com.belmerix.news.lib.model.RssFeed;

import java.util.List;

/** Table feed of RssFeedDatabase. */
public interface FeedDao {
    List<RssFeed> getAll();

    RssFeed findById(long id);

    /** The id of the feed with this name, or 0 when there is none. */
    long findIdByTitle(String title);

    int update(RssFeed feed);

    /** Replaces feeds of the same name; returns the row ids. */
    List<Long> insertAll(List<? extends RssFeed> feeds);

    /** Deletes the feeds of this type whose id is not listed. */
    int deleteNotIn(List<Long> ids, int type);

    int deleteByType(int type);
}
