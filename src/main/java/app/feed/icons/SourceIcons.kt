/*
 * Input without a host, such as null, an empty string or a bare path, keeps the https scheme but
 * gives an empty host.
 */
package app.feed.icons

import android.net.Uri

/** The icons of news sources. */
object SourceIcons {
    /** The favicon of the source's site: "https://news.example/a/b" gives "https://news.example/favicon.ico". */
    fun iconUrl(sourceUrl: String?): String {
        val uri = Uri.parse(sourceUrl.orEmpty())
        return "${uri.scheme ?: "https"}://${uri.host.orEmpty()}/favicon.ico"
    }
}
