package app.resources.data;

import com.belmerix.news.lib.model.NewsSource;

import java.util.List;

import io.reactivex.Maybe;

/** Table news_source of RssFeedDatabase: the sources the user blocked (or unblocked again). */
public interface RssFeedDao {
    /** The stored source of this name, if any. */
    Maybe<NewsSource> findByName(String name);

    /** Stores the source, replacing the one of the same name; returns its row id. */
    long insert(NewsSource source);

    /** The blocked sources, by name. */
    List<NewsSource> getBlocked();
}
