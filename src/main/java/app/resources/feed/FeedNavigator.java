/*
 * Builds feed URLs that hold ${...} placeholders and turns them into OkHttp requests by filling
 * those placeholders from the package name, the installed version code, the advertising id and the
 * default locale. resolve only encodes the query. createRequest does the filling when the feed is
 * fetched, so it uses the locale current at that time.
 */
package app.resources.feed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import okhttp3.Request;

/** Feed URLs: the search feed of a query, and the request that fills a feed URL's placeholders. */
public final class FeedNavigator {
    private FeedNavigator() {
    }

    /** The feed of news matching the query; its placeholders are filled when it is fetched. */
    public static String resolve(Context context, String query) {
        // The ${...} tokens are literal text in a Java string, left for createRequest to fill.
        return "https://api.feedhost.example/v1/news/search?res=xml&q=" + Uri.encode(query)
                + "&max=100&packageName=${PACKAGE_NAME}&versionCode=${VERSION_CODE}&gaId=${ADVERTISING_ID}&lang=${LANGUAGE}&country=${COUNTRY}";
    }

    /** A GET of the feed URL with ${PACKAGE_NAME}, ${VERSION_CODE}, ${ADVERTISING_ID}, ${LANGUAGE} and ${COUNTRY} filled in. */
    public static Request createRequest(Context context, String url) {
        // Stays 0 when the package lookup fails.
        long versionCode = 0;
        try {
            versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception ignored) {
        }
        String advertisingId = null;
        // The advertising id is looked up only when the URL asks for it.
        if (url.contains("${ADVERTISING_ID}")) {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception ignored) {
                // No Google Play services, or called on the main thread: the id stays empty.
            }
        }
        Locale locale = Locale.getDefault();
        // Each token is replaced wherever it appears; with locale en_US the URL gets lang=en and
        // country=US, and a locale without a country leaves the value empty.
        String filled = url.replace("${PACKAGE_NAME}", Uri.encode(context.getPackageName()))
                .replace("${VERSION_CODE}", String.valueOf(versionCode))
                .replace("${ADVERTISING_ID}", advertisingId == null ? "" : Uri.encode(advertisingId))
                .replace("${LANGUAGE}", Uri.encode(locale.getLanguage()))
                .replace("${COUNTRY}", Uri.encode(locale.getCountry()));
        return new Request.Builder().url(filled).build();
    }

    /** The search results' name of resolve. */
    public static String buildSearchUrl(Context context, String query) {
        return resolve(context, query);
    }
}
