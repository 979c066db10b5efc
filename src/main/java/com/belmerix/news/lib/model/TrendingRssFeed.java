/*
 * Fixes the type to TYPE_TRENDING and the cutoff id to 0; the other values pass straight to
 * RssFeed.
 */
package com.belmerix.news.lib.model;

/** A trending topic's search feed (TrendingTopicsWorker). */
public class TrendingRssFeed extends RssFeed {
    public TrendingRssFeed(long id, String name, String url, String icon, String widget) {
        super(id, name, url, icon, TYPE_TRENDING, widget, 0);
    }
}
