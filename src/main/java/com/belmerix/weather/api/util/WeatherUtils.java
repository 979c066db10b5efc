/*
 * Maps OpenWeatherMap condition ids to drawable icons through an ordered chain of range checks,
 * where the first match wins.
 */
package com.belmerix.weather.api.util;

import androidx.annotation.DrawableRes;

import com.belmerix.news.R;

/** Weather helpers shared by the feed's weather card and the weather details screen. */
public final class WeatherUtils {
    private WeatherUtils() {
    }

    /**
     * The icon of an OpenWeatherMap condition id (2xx storm, 3xx drizzle, 5xx rain, 6xx snow,
     * 7xx atmosphere, 800 clear, 80x clouds); a clear sky shows the moon when the icon code is a
     * night one ("01n").
     */
    @DrawableRes
    public static int getStaticWeatherIconResId(int conditionId, String iconCode) {
        if (conditionId >= 200 && conditionId < 300) return R.drawable.ic_cc_storms;
        // This check runs before the rain and snow ranges, so 511 and 611 to 619 get sleet rather
        // than rain or snow.
        if (conditionId == 511 || (conditionId >= 611 && conditionId < 620)) return R.drawable.ic_cc_sleet;
        if (conditionId >= 300 && conditionId < 600) return R.drawable.ic_cc_rain;
        if (conditionId >= 600 && conditionId < 700) return R.drawable.ic_cc_snowing;
        // This check runs before the general 7xx range, so 771 and 781 show wind instead of haze.
        if (conditionId == 771 || conditionId == 781) return R.drawable.ic_cc_wind;
        if (conditionId >= 700 && conditionId < 800) return R.drawable.ic_cc_hazy;
        // For example, 800 with "01n" gives the moon, while 800 with "01d" or with a null code
        // gives the sun.
        if (conditionId == 800) return iconCode != null && iconCode.endsWith("n") ? R.drawable.ic_cc_moon : R.drawable.ic_cc_sunny;
        if (conditionId == 801 || conditionId == 802) return R.drawable.ic_cc_cloudy;
        // 803, 804 and any id outside the ranges above, such as 0 or 900, fall back to this cloud
        // icon.
        return R.drawable.ic_cc_cloud;
    }
}
