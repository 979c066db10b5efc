/*
 * Static helpers shared across screens: theme colours, build and process checks, ad setup,
 * analytics, the shared HTTP client, preferences, Glide and the feed database. Every method is
 * stateless and reads through to a platform service or an app-wide instance. Several methods give
 * the same answer: isDevMode, isTestMode, isDebuggable and isDebug; the four preference getters;
 * and the two Glide getters.
 */
package app.util;

import app.launcher.prefs.PreferenceStore;
import com.belmerix.news.lib.data.RssFeedDatabase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.AdRequest;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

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
        // With resolveRefs set to true, a reference is followed to its final value, so data holds
        // the colour when the attribute is a plain colour. It stays 0 when the theme lacks the
        // attribute.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    // Ads

    /** True on a Firebase Test Lab device, where no ads are requested. */
    public static boolean isFirebaseTestLab(ContentResolver resolver) {
        // Settings.System gives null for an absent key. Comparing from the literal side keeps that
        // from throwing, so a missing key means false.
        return "true".equals(Settings.System.getString(resolver, "firebase.test.lab"));
    }

    /** Native ads are not requested where no ads are (a Firebase Test Lab device). */
    public static boolean isAdsDisabled(ContentResolver resolver) {
        // Ads are turned off only on a test lab device; no other check applies.
        return isFirebaseTestLab(resolver);
    }

    public static void trackAdjustEvent(String token) {
        // Each call wraps the token in a new AdjustEvent with no parameters and sends it.
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static AdRequest buildAdRequest(@Nullable String contentUrl) {
        // A new request is built on every call; the content url is the only thing set on it.
        return new AdRequest.Builder().setContentUrl(contentUrl).build();
    }

    /** Detaches a view from its old parent so that it can be added to another. */
    public static void prepareView(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is. Adding a
        // view that still has a parent throws, hence this step.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    // Feed sync and trending topics.

    /** A call on the app's shared HTTP client. */
    public static Call newCall(Request request) {
        // Every call goes through the one client from HttpClientInitializer, so all calls share
        // its settings and interceptors.
        return HttpClientInitializer.getInstance().newCall(request);
    }

    /** True in a debuggable build. */
    public static boolean isDevMode(Context context) {
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute; the mask tests that one
        // bit alone.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // Native ads in lists.

    /** Wraps a list's adapter in a MoPub adapter that puts native ads, drawn by the given renderers, at the given rows. */
    public static MoPubRecyclerAdapter createMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> adapter,
            MoPubNativeAdPositioning.MoPubClientPositioning positioning, MoPubAdRenderer<?>... renderers) {
        // The caller gets back the wrapping adapter, which holds the original one. Each given
        // renderer is registered on it, in the order given.
        MoPubRecyclerAdapter adAdapter = new MoPubRecyclerAdapter(activity, adapter, positioning);
        for (MoPubAdRenderer<?> renderer : renderers) adAdapter.registerAdRenderer(renderer);
        return adAdapter;
    }

    // Notifications, news alarm and push messages.

    /** Logs an event through the app's analytics. */
    public static void trackEvent(Context context, String name, java.util.Map<String, String> params) {
        app.analytics.Analytics.getInstance(context).logEvent(name, params, null);
    }

    public static app.launcher.prefs.PreferenceStore getPrefsHolder(Context context) {
        // getPreferenceStore, getSettings and getPrefs return the same thing: whatever
        // PreferenceStore.getInstance gives for the context.
        return app.launcher.prefs.PreferenceStore.getInstance(context);
    }

    /** True while the app's process is in the foreground or visible. */
    public static boolean isAppVisible(Context context) {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in the state of the calling process.
        android.app.ActivityManager.getMyMemoryState(info);
        // A lower importance means nearer the user. Foreground (100) and foreground service (125)
        // pass, while service (300) and cached (400) fail.
        return info.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /** Test pushes reach debuggable builds. */
    public static boolean isTestMode(Context context) {
        // Same test as isDevMode; isDebuggable and isDebug below answer the same way.
        return isDevMode(context);
    }

    // Weather and location

    public static int dpToPx(int dp) {
        // This uses the system display metrics, not a context's, and rounds to the nearest pixel.
        // For example, 8dp at density 2.75 is 22px, and 5dp at 1.5 is 7.5, which rounds to 8px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; a denied or unknown permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A list differ that tells items, and their contents, apart by equals. */
    public static DiffUtil.ItemCallback<Object> createDiffer(Context context) {
        return new DiffUtil.ItemCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Identity and contents use the same equals. An item whose fields changed is
                // therefore a different item, and DiffUtil shows it as a removal plus an
                // insertion.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // This runs only for pairs that areItemsTheSame already matched, so it answers
                // true for every pair that reaches it.
                return oldItem.equals(newItem);
            }
        };
    }

    // Feed screens

    public static PreferenceStore getPreferenceStore(Context context) {
        return PreferenceStore.getInstance(context);
    }

    public static PreferenceStore getSettings(Context context) {
        return PreferenceStore.getInstance(context);
    }

    public static PreferenceStore getPrefs(Context context) {
        return PreferenceStore.getInstance(context);
    }

    /** Glide's request manager for a context. */
    public static RequestManager getImageLoader(Context context) {
        // glide below makes the same call.
        return Glide.with(context);
    }

    public static RequestManager glide(Context context) {
        return Glide.with(context);
    }

    /** The feed database that the app's graph opened, as the requested type. */
    public static <T> T getDatabase(Context context, Class<T> type) {
        // When the stored instance is null, cast returns null. When it is not an instance of the
        // requested type, cast throws ClassCastException.
        return type.cast(RssFeedDatabase.instance);
    }

    // Search, share, help and settings screens

    /** True when the user chose the dark theme. */
    public static boolean isDarkTheme(Context context) {
        // An unset key counts as the light theme.
        return app.launcher.prefs.PreferenceStore.getInstance(context).getPreferences().getBoolean("launcher.night_mode", false);
    }

    /** A colour of the context's theme, by attribute (a colour state list gives its default colour). */
    public static int getThemeColor(Context context, int attr) {
        // The single attribute sits at index 0. getColor falls back to 0 when the attribute is
        // missing, and recycle in finally releases the array even if getColor throws.
        android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    // Search results and single feed

    public static boolean isDebuggable(Context context) {
        return isDevMode(context);
    }

    public static boolean isDebug(Context context) {
        return isDevMode(context);
    }

    /** The theme's window background colour. */
    public static int getBackgroundColor(Context context) {
        TypedValue value = new TypedValue();
        // Resolved the same way as the accent colour; 0 when the theme lacks the attribute.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when there is no default network. isConnected then tells a
        // usable link from one still connecting.
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
