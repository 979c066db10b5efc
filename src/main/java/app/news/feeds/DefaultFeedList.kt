/*
 * Builds the fixed starting list of feeds. A top-stories feed comes first, then a local feed, then
 * topic feeds for nation, world, business, technology, science, sports, entertainment and health.
 * Each remote feed's URL asks for up to 100 XML items for one topic and carries placeholders for
 * package name, version code, advertising id, language and country.
 */
package app.news.feeds

import android.content.Context
import app.resources.R.string as StringIds
import com.belmerix.news.lib.model.DefaultRssFeed
import com.belmerix.news.lib.model.LocalRssFeed
import com.belmerix.news.lib.model.RssFeed

/**
 * Extends ArrayList, so the list is filled once at construction and can be changed afterwards like
 * any mutable list.
 */
class DefaultFeedList(context: Context) : ArrayList<RssFeed>() {
    /**
     * The backslash escapes keep ${PACKAGE_NAME} and the other placeholders as literal text in
     * each URL, rather than Kotlin string templates.
     */
    init {
        // Titles come from string resources, so they follow the device language. The key after the
        // URL matches the URL's topic except here (breaking-news gives top_stories) and for nation
        // (national).
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_top_stories),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=breaking-news&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "top_stories", 1))
        // The local feed sits second, between top stories and nation, and is built from the
        // context rather than from a fixed URL.
        add(LocalRssFeed(context))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_nation),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=nation&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "national", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_world),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=world&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "world", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_business),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=business&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "business", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_technology),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=technology&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "technology", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_science),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=science&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "science", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_sports),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=sports&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "sports", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_entertainment),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=entertainment&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "entertainment", 1))
        add(DefaultRssFeed(0, context.getString(StringIds.feed_title_health),
                "https://api.feedhost.example/v1/news/top?res=xml&topic=health&max=100&packageName=\${PACKAGE_NAME}&versionCode=\${VERSION_CODE}&gaId=\${ADVERTISING_ID}&lang=\${LANGUAGE}&country=\${COUNTRY}",
                "health", 1))
    }
}
