/*
 * Fetches an entry's link synchronously, so it must be called off the main thread, and turns the
 * page into a LoadResult with Jsoup. A missing link gives null. A failed status or an exception
 * gives Error. A page with an isAccessibleForFree false JSON-LD marker gives Unsupported. A page
 * with no non-empty paragraphs gives Error(null).
 */
package app.resources.reader

import app.resources.readermode.LoadResult
import app.util.AppUtils
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.util.ReaderModeResult
import okhttp3.Request
import org.jsoup.Jsoup
import java.io.IOException

/**
 * Loads an article's page on the shared HTTP client and extracts its readable article: the
 * paragraphs of its <article> (else of the page) with absolute links, and the title, image, site
 * name and author from the page's meta tags, falling back to the entry's own.
 */
class ReaderModeService {
    fun loadReaderMode(entry: FeedEntry): LoadResult? {
        val url = entry.link ?: return null
        return try {
            AppUtils.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return LoadResult.Error(IOException("HTTP " + response.code))
                // The request URL after any redirects, used as the base for relative links and
                // images.
                val location = response.request.url.toString()
                val doc = Jsoup.parse(response.body!!.string(), location)
                // Pages marked up as not free to read (schema.org isAccessibleForFree) are paywalled.
                if (doc.select("script[type=application/ld+json]").any { PAYWALL.containsMatchIn(it.data()) }) {
                    return LoadResult.Unsupported
                }
                val root = doc.selectFirst("article") ?: doc.body()
                root.select("a[href]").forEach { it.attr("href", it.absUrl("href")) }
                val paragraphs = root.select("p").filter { it.hasText() }
                if (paragraphs.isEmpty()) return LoadResult.Error(null)
                // Blank meta content counts as absent, so the next fallback is tried.
                fun meta(query: String) = doc.selectFirst(query)?.attr("content")?.takeIf { it.isNotBlank() }
                LoadResult.Success(ReaderModeResult(location,
                    meta("meta[property=og:title]") ?: doc.title().takeIf { it.isNotBlank() } ?: entry.title.orEmpty(),
                    paragraphs.joinToString("") { it.outerHtml() },
                    doc.selectFirst("meta[property=og:image]")?.absUrl("content")?.takeIf { it.isNotBlank() } ?: entry.imageUrl,
                    meta("meta[property=og:site_name]") ?: entry.source,
                    meta("meta[name=author]") ?: entry.author))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    private companion object {
        val PAYWALL = Regex("\"isAccessibleForFree\"\\s*:\\s*\"?false", RegexOption.IGNORE_CASE)
    }
}
