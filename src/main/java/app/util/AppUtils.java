package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belmerix.launcher3.app.HttpClientInitializer;
import com.google.android.gms.ads.AdRequest;

import okhttp3.Call;
import okhttp3.Request;

/** The app's own static helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The theme's accent colour. */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    // Ads

    /** True on a Firebase Test Lab device, where no ads are requested. */
    public static boolean isFirebaseTestLab(ContentResolver resolver) {
        return "true".equals(Settings.System.getString(resolver, "firebase.test.lab"));
    }

    public static void trackAdjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static AdRequest buildAdRequest(@Nullable String contentUrl) {
        return new AdRequest.Builder().setContentUrl(contentUrl).build();
    }

    // Feed sync and trending topics.

    /** A call on the app's shared HTTP client. */
    public static Call newCall(Request request) {
        return HttpClientInitializer.getInstance().newCall(request);
    }

    /** True in a debuggable build. */
    public static boolean isDevMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
