/*
 * Models one feed row and moves it between components in a Parcel. The public constructor sets
 * every field except lastUpdate. The Parcel constructor reads the same seven values in the order
 * writeToParcel writes them and then reads the date last, so the two must change together.
 * Subclasses fix the type and pass their other arguments through the public constructor.
 */
package com.belmerix.news.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** A news feed: a row of table feed. The kinds below set its type. */
public class RssFeed implements Parcelable {
    /**
     * The values of type; the subclasses use TYPE_LOCAL, TYPE_TRENDING and TYPE_USER.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_TRENDING = 3;

    public long id;
    public String name;
    /** May hold ${...} placeholders that FeedNavigator.createRequest fills. */
    public String url;
    /** A built-in feed's key ("top_stories"), or a trending topic's "icon:color". */
    public String icon;
    /** Column fetch_date: when entries were last stored. */
    public Date lastUpdate;
    public int type;
    public String widget;
    /** No column; -1 turns off the block and share actions of its notifications. */
    public long cutoffId;

    public RssFeed(long id, String name, String url, String icon, int type, String widget, long cutoffId) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.type = type;
        this.widget = widget;
        this.cutoffId = cutoffId;
    }

    /** The analytics key of a feed is the key it keeps in column icon. */
    public String getFeedKey() {
        return icon;
    }

    protected RssFeed(Parcel in) {
        // Java evaluates the arguments left to right, which gives the read order id, name, url,
        // icon, type, widget, cutoffId, matching writeToParcel.
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readLong());
        lastUpdate = FeedEntry.readDate(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeString(widget);
        dest.writeLong(cutoffId);
        // A null date is written as -1, so the slot is always present for FeedEntry.readDate in
        // the Parcel constructor.
        dest.writeLong(lastUpdate == null ? -1 : lastUpdate.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RssFeed> CREATOR = new Creator<RssFeed>() {
        @Override
        public RssFeed createFromParcel(Parcel in) {
            return new RssFeed(in);
        }

        @Override
        public RssFeed[] newArray(int size) {
            return new RssFeed[size];
        }
    };

    /** The single feed screen's name of name. */
    public String getTitle() {
        return name;
    }
}
