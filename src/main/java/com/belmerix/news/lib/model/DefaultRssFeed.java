/*
 * A default feed: its type is always TYPE_DEFAULT and the sixth superclass argument is null. The
 * other values pass through unchanged.
 */
package com.belmerix.news.lib.model;

/** A built-in feed (DefaultFeedList). */
public class DefaultRssFeed extends RssFeed {
    public DefaultRssFeed(long id, String name, String url, String feedKey, long cutoffId) {
        super(id, name, url, feedKey, TYPE_DEFAULT, null, cutoffId);
    }
}
