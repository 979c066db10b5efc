/*
 * Holds a news source's name and URL and whether it is blocked or followed, and carries it between
 * components in a Parcel. The two flags travel as one two-element boolean array. They are written
 * in the order blocked, followed and read back in that same order by CREATOR.
 */
package com.belmerix.news.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A publisher of articles, which the user may block. */
public class NewsSource implements Parcelable {
    public String name;
    public String url;
    public boolean blocked;
    public boolean followed;

    public NewsSource(String name, String url, boolean blocked, boolean followed) {
        this.name = name;
        this.url = url;
        this.blocked = blocked;
        this.followed = followed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeBooleanArray(new boolean[]{blocked, followed});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsSource> CREATOR = new Creator<NewsSource>() {
        @Override
        public NewsSource createFromParcel(Parcel in) {
            String name = in.readString();
            String url = in.readString();
            // readBooleanArray fills this array only when its length equals the written length, 2;
            // any other length makes it throw.
            boolean[] flags = new boolean[2];
            in.readBooleanArray(flags);
            return new NewsSource(name, url, flags[0], flags[1]);
        }

        @Override
        public NewsSource[] newArray(int size) {
            return new NewsSource[size];
        }
    };
}
