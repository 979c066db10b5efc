/*
 * Carries an article between screens and services as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. Dates travel as epoch milliseconds, with -1 for
 * null, and the six flags travel as one boolean array. The getters below give screens their own
 * names for the same fields.
 */
package com.belmerix.news.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** One article of a feed: a row of table feed_entry (one field per column), plus two flags kept only in memory. */
public class FeedEntry implements Parcelable {
    /**
     * AUTOINCREMENT primary key of feed_entry.
     */
    public long id;
    /**
     * Together with link, unique in feed_entry under index_feed_entry_feedId_link.
     */
    public long feedId;
    public String link;
    /** Column image_link. */
    public String imageUrl;
    public String author;
    public String source;
    /** Column source_url. */
    public String sourceUrl;
    public String title;
    /** Column description_raw: the description as the feed gave it (HTML). */
    public String descriptionRaw;
    /** Column description_clean: the description as plain text. */
    public String description;
    /** Column fetch_date. */
    public Date fetchDate;
    /** Column publish_date. */
    public Date publishDate;
    public boolean read;
    public boolean seen;
    public boolean clicked;
    public boolean favorite;
    /** No column: set when a notification was posted for this entry. */
    public boolean notified;
    /** No column: hidden from a list. */
    public boolean hidden;

    public FeedEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added to
     * both methods at the same position.
     */
    protected FeedEntry(Parcel in) {
        id = in.readLong();
        feedId = in.readLong();
        link = in.readString();
        imageUrl = in.readString();
        author = in.readString();
        source = in.readString();
        sourceUrl = in.readString();
        title = in.readString();
        descriptionRaw = in.readString();
        description = in.readString();
        fetchDate = readDate(in);
        publishDate = readDate(in);
        // The size 6 must match the length of the array written; readBooleanArray throws when the
        // lengths differ.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        read = flags[0];
        seen = flags[1];
        clicked = flags[2];
        favorite = flags[3];
        notified = flags[4];
        hidden = flags[5];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(feedId);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeString(author);
        dest.writeString(source);
        dest.writeString(sourceUrl);
        dest.writeString(title);
        dest.writeString(descriptionRaw);
        dest.writeString(description);
        // -1 stands for null, so a date at exactly -1 ms, one millisecond before the epoch, comes
        // back as null.
        dest.writeLong(fetchDate == null ? -1 : fetchDate.getTime());
        dest.writeLong(publishDate == null ? -1 : publishDate.getTime());
        // Array indices 0 to 5 are read, seen, clicked, favorite, notified and hidden, the same
        // order the constructor reads them.
        dest.writeBooleanArray(new boolean[]{read, seen, clicked, favorite, notified, hidden});
    }

    // Other names of the columns, as the feed screens read them: the article URL (link), its
    // image (image_link), and the keys that relate articles: the entry (link), its source and its
    // feed.

    public String getUrl() {
        return link;
    }

    public String getThumbnailUrl() {
        return imageUrl;
    }

    /**
     * The link serves as the entry's id, so two entries with the same link count as the same
     * article.
     */
    public String getEntryId() {
        return link;
    }

    public String getSourceId() {
        return source;
    }

    /**
     * The feed id serves as the category.
     */
    public long getCategoryId() {
        return feedId;
    }

    /**
     * Reverses the -1 encoding of writeToParcel.
     */
    static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel, and therefore by getParcelableExtra, to rebuild entries.
     */
    public static final Creator<FeedEntry> CREATOR = new Creator<FeedEntry>() {
        @Override
        public FeedEntry createFromParcel(Parcel in) {
            return new FeedEntry(in);
        }

        @Override
        public FeedEntry[] newArray(int size) {
            return new FeedEntry[size];
        }
    };

    /** The notification receiver's name of source. */
    public String getSourceName() {
        return source;
    }

    /** The notifications' name of imageUrl. */
    public String getImageLink() {
        return imageUrl;
    }

    // Other names of columns, as the share sheet reads them: the article URL (link) and its time.

    public String getContentId() {
        return link;
    }

    public Date getTime() {
        return publishDate;
    }

    // Other names, as the single feed screen reads them: the article URL (link), the source's
    // title (source) and the read flag.

    public String getArticleUrl() {
        return link;
    }

    public String getSourceTitle() {
        return source;
    }

    public void setSourceTitle(String sourceTitle) {
        // Writes the source field itself, so getSourceId and getSourceName return the new value
        // too.
        source = sourceTitle;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        // Sets the same field that is stored in the read column.
        this.read = read;
    }
}
