/*
 * A game record that is at once a Gson model, a Room row keyed by title and a Parcelable passed
 * between the games screens. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must go in the same place in both. The class is also
 * its own Room type converter for the categories list.
 */
package com.belmerix.launcher3.games;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** One game of the catalogue (Gson, from GamesModelResponse) and one row of the `games` table. */
@Entity(tableName = "games")
@TypeConverters(Game.class)
public class Game implements Parcelable {
    /**
     * The title alone identifies a row, so titles must be unique in the table. It starts empty
     * rather than null to meet NonNull.
     */
    @PrimaryKey
    @NonNull
    public String title = "";
    @SerializedName("image_url")
    @ColumnInfo(name = "image_url")
    public String imageUrl;
    public String url;
    public List<String> categories = new ArrayList<>();
    /**
     * Parsed and stored under the name rating.
     */
    @SerializedName("rating")
    @ColumnInfo(name = "rating")
    public int ageRating;
    public String orientation;
    public String hosted;
    public String description;
    public String license;
    public String source;
    /**
     * favorite and lastOpened default to false and 0, which match the column defaults that the
     * version 2 migration adds.
     */
    public boolean favorite;
    @SerializedName("last_opened")
    @ColumnInfo(name = "last_opened")
    public long lastOpened;

    public Game() {
    }

    protected Game(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        // createStringArrayList returns null if a null list was written, and that overrides the
        // empty default.
        categories = in.createStringArrayList();
        ageRating = in.readInt();
        orientation = in.readString();
        hosted = in.readString();
        description = in.readString();
        license = in.readString();
        source = in.readString();
        // The boolean travels as an int, 1 for true, matching how writeToParcel writes it.
        favorite = in.readInt() == 1;
        lastOpened = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(imageUrl);
        out.writeString(url);
        out.writeStringList(categories);
        out.writeInt(ageRating);
        out.writeString(orientation);
        out.writeString(hosted);
        out.writeString(description);
        out.writeString(license);
        out.writeString(source);
        out.writeInt(favorite ? 1 : 0);
        out.writeLong(lastOpened);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /** The `categories` column holds the list as a JSON array. */
    @TypeConverter
    public static String fromCategories(List<String> categories) {
        // Gson writes ["a","b"] for a two-item list and the text null for a null list.
        return new Gson().toJson(categories);
    }

    @TypeConverter
    public static List<String> toCategories(String json) {
        // A null column and a JSON null both end up as an empty mutable list, so readers never get
        // null. For example, "null" parses to null and becomes an empty list.
        List<String> categories = json == null ? null : new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        return categories == null ? new ArrayList<>() : categories;
    }
}
