/*
 * Holds the notification tests' feed database and shifts the default time zone so that the local
 * clock reads a chosen hour.
 */
package com.belmerix.news.lib;

import com.belmerix.news.lib.data.RssFeedDatabase;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What the notification tests share: the app graph's feed database and the local hour. */
public final class NotificationTestApp {
    public static RssFeedDatabase db;

    /** Sets the default time zone so that the local time is hour:30 now. */
    public static void setLocalHour(int hour) {
        long msOfDay = System.currentTimeMillis() % 86_400_000L;
        // The offset is the target time of day minus the current UTC time of day. With UTC 10:00
        // and hour 8, 30,600,000 − 36,000,000 = −5,400,000 ms, so the local time is 8:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3_600_000L + 1_800_000L - msOfDay), "test"));
    }
}
