/*
 * Holds one place as Gson reads it from a location lookup response: names, region and country
 * codes, postcode, population, coordinates and time zone. toAddress turns it into an
 * android.location.Address for code that works with Android addresses. The Parcel constructor
 * restores exactly what writeToParcel writes, field by field and in the same order.
 */
package com.belmerix.launcher3.geolocation;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class LocationResult implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("asciiName")
    public String asciiName;

    @SerializedName("area1Code")
    public String area1Code;

    @SerializedName("area1Name")
    public String area1Name;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("countryName")
    public String countryName;

    @SerializedName("postCode")
    public String postCode;

    @SerializedName("popSize")
    public long popSize;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("timeZone")
    public String timeZone;

    public LocationResult() {
    }

    /**
     * Maps name to the locality and area1Name to the admin area. Address has no fields for id,
     * popSize and timeZone, so they go into its extras under "id", "popSize" and "timezone".
     * asciiName and area1Code are not carried over.
     */
    public Address toAddress() {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setPostalCode(postCode);
        address.setCountryCode(countryCode);
        address.setCountryName(countryName);
        address.setLocality(name);
        address.setAdminArea(area1Name);
        Bundle args = new Bundle();
        args.putFloat("id", id);
        args.putFloat("popSize", popSize);
        args.putString("timezone", timeZone);
        address.setExtras(args);
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is a contract with the Parcel constructor: both go id, the seven strings,
        // popSize, then latitude before longitude, even though the fields are declared longitude
        // first. Changing one side without the other shifts every later value.
        out.writeLong(this.id);
        out.writeString(this.name);
        out.writeString(this.asciiName);
        out.writeString(this.area1Code);
        out.writeString(this.area1Name);
        out.writeString(this.countryCode);
        out.writeString(this.countryName);
        out.writeString(this.postCode);
        out.writeLong(this.popSize);
        out.writeDouble(this.latitude);
        out.writeDouble(this.longitude);
        out.writeString(this.timeZone);
    }

    public LocationResult(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.asciiName = in.readString();
        this.area1Code = in.readString();
        this.area1Name = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.postCode = in.readString();
        this.popSize = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.timeZone = in.readString();
    }

    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
