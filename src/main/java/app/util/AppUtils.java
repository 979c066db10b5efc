package app.util;

import android.content.Context;
import android.util.TypedValue;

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
}
