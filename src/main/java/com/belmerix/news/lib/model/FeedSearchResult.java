/*
 * Holds one feed search result and carries it between screens in a Parcel. The setters return the
 * object itself, so a result is built by chaining calls, as createFromParcel does. writeToParcel
 * writes name, icon and link in that order, and createFromParcel reads them back in the same
 * order, so the two must change together. getTitle gives the search dialog the name through the
 * Searchable contract.
 */
package com.belmerix.news.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.mirrajabi.searchdialog.core.Searchable;

/** A feed the user picked on the feed search screen: its name, icon URL (may be null) and link. */
public class FeedSearchResult implements Searchable, Parcelable {
    private String name;
    private String icon;
    private String link;

    public FeedSearchResult setName(String name) {
        this.name = name;
        return this;
    }

    public FeedSearchResult setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public FeedSearchResult setLink(String link) {
        this.link = link;
        return this;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    public static final Creator<FeedSearchResult> CREATOR = new Creator<FeedSearchResult>() {
        @Override
        public FeedSearchResult createFromParcel(Parcel in) {
            return new FeedSearchResult().setName(in.readString()).setIcon(in.readString()).setLink(in.readString());
        }

        @Override
        public FeedSearchResult[] newArray(int size) {
            return new FeedSearchResult[size];
        }
    };
}
