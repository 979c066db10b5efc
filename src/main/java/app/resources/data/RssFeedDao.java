package app.resources.data;

import com.belmerix.news.lib.model.NewsSource;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The third DAO of RssFeedDatabase: the news sources (table news_source), which the article menu
 * blocks and the blocked-sources and settings screens list.
 */
public interface RssFeedDao {
    /** The source of this name, or none. */
    Maybe<NewsSource> findByName(String name);

    /** Stores the source, replacing one of the same name; returns its row id. */
    long insert(NewsSource source);

    /** The blocked sources, by name. */
    List<NewsSource> getBlocked();
}
