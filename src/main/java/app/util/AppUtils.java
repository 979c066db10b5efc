package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.TypedValue;

import com.belmerix.launcher3.app.HttpClientInitializer;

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
