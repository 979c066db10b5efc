/*
 * Declares the queries on stored feed entries: picking articles to show or notify, storing and
 * updating entries, and pruning them. Some picking queries return RxJava Maybe values, which run
 * the lookup only when subscribed. Some methods take dates as Date objects and others as epoch
 * milliseconds, so callers must match each method's type.
 */
package app.resources.data;

import com.belmerix.news.lib.model.FeedEntry;

import java.util.Date;
import java.util.List;

import io.reactivex.Maybe;

/** Table feed_entry of RssFeedDatabase. "Unseen" entries are neither read nor seen. */
public interface ArticleDao {
    /** Ids of the feeds whose articles were clicked, the most clicked first. */
    List<Long> getIds();

    /** The newest unseen entry of a feed published since the date. */
    FeedEntry findFirstSince(long feedId, Date since);

    /** The newest unseen entry published since the date. */
    FeedEntry findAnySince(Date since);

    /** The newest unseen entry with an image published since the date. */
    FeedEntry findAnyWithImageSince(Date since);

    /** The newest entries of these feeds published since the time. */
    List<FeedEntry> getEntriesSince(long[] feedIds, long since, int limit);

    /** The newest entry with an image published since the date and not yet seen. */
    Maybe<FeedEntry> findRecentEntry(Date since);

    /** The newest entry with an image published since the date. */
    Maybe<FeedEntry> findFallbackEntry(Date since);

    /** Entries of the same feed and link as a stored one are ignored; their id is -1. */
    long[] insert(FeedEntry... entries);

    /** A notified entry is stored as seen, so the picking queries pass it over. */
    int update(FeedEntry entry);

    /**
     * Removes one feed's entries published before minDate, given in epoch milliseconds, and
     * returns how many were removed.
     */
    int deleteOlderThan(long feedId, long minDate);

    /** Deletes the entries whose feed is gone. */
    int deleteOrphaned();

    /**
     * Removes every entry of one feed and returns the count.
     */
    int deleteByFeedId(long feedId);

    /**
     * Empties the table and returns the number of rows removed.
     */
    int deleteAll();

    /**
     * Up to ten newest entries of the same source or feed, without those whose quoted link
     * ("link") matches the LIKE pattern exempt; with unreadOnly, only unread ones.
     */
    List<FeedEntry> getRelatedEntries(boolean unreadOnly, String exempt, String sourceId, long categoryId);
}
