/*
 * Fixes the type to TYPE_USER and passes no widget; the other values go straight to RssFeed.
 */
package com.belmerix.news.lib.model;

/** A feed the user added or searched for. */
public class UserRssFeed extends RssFeed {
    public UserRssFeed(long id, String name, String url, String icon, long cutoffId) {
        super(id, name, url, icon, TYPE_USER, null, cutoffId);
    }
}
