/*
 * Carries the list of Game objects that Gson reads from the "GameData" key of a JSON response, and
 * lets that list travel through a Parcel. writeToParcel writes a presence byte before the list,
 * and the Parcel constructor reads that byte first, so a null list comes back as null rather than
 * as an empty list.
 */
package com.belmerix.launcher3.games.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmerix.launcher3.games.Game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GamesModelResponse implements Parcelable {

    @SerializedName("GameData")
    public List<Game> games;

    public GamesModelResponse(){
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (games == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeList(games);
        }
    }

    public GamesModelResponse(Parcel in) {
        // Any byte other than 1 restores games as null; otherwise the items are read into a fresh
        // list using Game's class loader.
        if (in.readByte() == 0x01) {
            games = new ArrayList<>();
            in.readList(games, Game.class.getClassLoader());
        } else {
            games = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GamesModelResponse> CREATOR = new Creator<GamesModelResponse>() {
        @Override
        public GamesModelResponse createFromParcel(Parcel in) {
            return new GamesModelResponse(in);
        }

        @Override
        public GamesModelResponse[] newArray(int size) {
            return new GamesModelResponse[size];
        }
    };
}
