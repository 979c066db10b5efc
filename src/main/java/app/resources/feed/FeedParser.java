/*
 * Parses a feed stream with Rome and maps each item to a FeedEntry tagged with the given feed id,
 * keeping the order Rome returns. Malformed input throws out of parseEntries, and FeedRepository
 * turns that into an error result. All entries from one parse share the same fetch date.
 */
package app.resources.feed;

import android.content.Context;

import androidx.core.text.HtmlCompat;

import com.belmerix.news.lib.model.FeedEntry;
import com.rometools.rome.feed.synd.SyndEnclosure;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Reads an RSS or Atom document into feed entries (Rome). */
public final class FeedParser {
    private FeedParser() {
    }

    public static List<FeedEntry> parseEntries(Context context, InputStream stream, long feedId) throws Exception {
        // The true flag makes Rome's XmlReader lenient about the declared encoding.
        SyndFeed feed = new SyndFeedInput().build(new XmlReader(stream, true));
        Date now = new Date();
        List<FeedEntry> entries = new ArrayList<>();
        for (SyndEntry item : feed.getEntries()) {
            FeedEntry entry = new FeedEntry();
            entry.feedId = feedId;
            // Items without a link fall back to their URI.
            entry.link = item.getLink() != null ? item.getLink() : item.getUri();
            entry.title = item.getTitle();
            entry.author = item.getAuthor();
            if (item.getDescription() != null && item.getDescription().getValue() != null) {
                entry.descriptionRaw = item.getDescription().getValue();
                // description keeps only the HTML's text, trimmed, while descriptionRaw keeps the
                // markup.
                entry.description = HtmlCompat.fromHtml(entry.descriptionRaw, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
            }
            // Falls back to the updated date when no published date is given; when both are null
            // it stays null.
            entry.publishDate = item.getPublishedDate() != null ? item.getPublishedDate() : item.getUpdatedDate();
            entry.fetchDate = now;
            // The source title and link are set only when the item names a source.
            if (item.getSource() != null) {
                entry.source = item.getSource().getTitle();
                entry.sourceUrl = item.getSource().getLink();
            }
            for (SyndEnclosure enclosure : item.getEnclosures()) {
                // Only the first enclosure with an image/ MIME type is used, because the null
                // check skips the later ones.
                if (entry.imageUrl == null && enclosure.getType() != null && enclosure.getType().startsWith("image/")) {
                    entry.imageUrl = enclosure.getUrl();
                }
            }
            entries.add(entry);
        }
        return entries;
    }

    /** The search results' name of parseEntries. */
    public static List<FeedEntry> parse(Context context, InputStream stream, long feedId) throws Exception {
        return parseEntries(context, stream, feedId);
    }
}
