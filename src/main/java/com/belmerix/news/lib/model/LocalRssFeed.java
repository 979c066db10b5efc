/*
 * Builds the local feed with id 0, a localised title and a request URL with ${...} placeholders.
 * It also fixes the key "local", type TYPE_LOCAL, no widget and a cutoff id of 1, which is not -1
 * and so keeps the notification actions on.
 */
package com.belmerix.news.lib.model;

import android.content.Context;

import com.belmerix.news.lib.R;

/** The built-in local news feed, second in DefaultFeedList. */
public class LocalRssFeed extends RssFeed {
    public LocalRssFeed(Context context) {
        super(0, context.getString(R.string.feed_title_local),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=local&max=100&packageName=${PACKAGE_NAME}&versionCode=${VERSION_CODE}&gaId=${ADVERTISING_ID}&lang=${LANGUAGE}&country=${COUNTRY}",
                "local", TYPE_LOCAL, null, 1);
    }
}
