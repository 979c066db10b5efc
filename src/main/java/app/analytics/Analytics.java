/*
 * Records app events and user properties in Firebase Analytics through one lazily built singleton.
 * The constructor gets or initializes the default FirebaseApp. It then seeds user properties from
 * SharedPreferences: custom properties saved as JSON, a first-run date stamp (UserClass), the
 * version first seen (install_version), the advertising id (fetched on a background task when not
 * cached) and a user id from Firebase Installations or a random UUID. Most properties pass through
 * storeUserProperty, which truncates them, sends them to Firebase and mirrors them in
 * userProperties. logEvent adds a default-launcher flag, clips long attributes and sends the event
 * unless the build is debuggable. Callers must set initialized before getInstance, and should set
 * launcherPackage before logging.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.base.Ascii;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import timber.log.Timber;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Analytics {
    /**
     * Shared formatter that gives eight-digit year-month-day stamps for UserClass; the static
     * block pins it to UTC so the stamp does not shift with the device's time zone.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /**
     * Gson needs this Type to build a Map<String, String>; the anonymous TypeToken subclass keeps
     * the generic arguments that erasure would otherwise drop.
     */
    public static final Type mapType = new TypeToken<Map<String, String>>() {}.getType();

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Gate checked by getInstance, which throws until a caller sets this to true.
     */
    public static boolean initialized;

    /**
     * Fallback for install_version, used only when the package lookup in the constructor throws.
     */
    public static String defaultVersion;
    /**
     * Package whose preferred HOME activities isDefaultLauncher looks up and matches. It is
     * dereferenced whenever the lookup returns any activity, and logEvent catches the exception a
     * null value then raises.
     */
    public static String launcherPackage;

    /**
     * Holds only the application context, because getInstance passes getApplicationContext(), so
     * this static reference does not keep an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static Analytics instance;

    /**
     * Set from FLAG_DEBUGGABLE and false if the ApplicationInfo lookup fails; when true, logEvent
     * logs locally and returns before anything reaches Firebase.
     */
    public final boolean debuggable;
    public final Context context;
    public FirebaseApp firebaseApp;

    public FirebaseAnalytics firebaseAnalytics;
    /**
     * In-memory copy of every value sent as a user property, plus user_id, read through
     * getUserProperty. It stays null when FirebaseAnalytics could not be obtained, and
     * storeUserProperty and setUserId then skip it.
     */
    public Map<String, String> userProperties;

    /**
     * Holds persisted state under the keys launcher.user_properties (a JSON map), UserClass,
     * install_version, advertising_id and user_id. A non-empty stored value makes the constructor
     * reuse it instead of recomputing it.
     */
    public final SharedPreferences preferences;

    public Analytics(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
        ApplicationInfo appInfo = null;

        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
        }

        debuggable = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // getInstance throws when the default app has not been initialized. The finally block then
        // initializes it from the app's resources and otherwise falls back to
        // initializeApp(context), which may yield null and leave analytics disabled.
        try {
            firebaseApp = FirebaseApp.getInstance();
        } catch (Exception ex) {
            Timber.e("initializeFirebaseApp: error initializing FirebaseApp, %s", ex.getMessage());
        } finally {
            if (firebaseApp == null) {
                FirebaseOptions options = FirebaseOptions.fromResource(this.context);
                if (options != null) {
                    firebaseApp = FirebaseApp.initializeApp(this.context, options);
                } else {
                    firebaseApp = FirebaseApp.initializeApp(this.context);
                }
            }
        }

        // FirebaseAnalytics is requested only once an app exists; with no app, both
        // firebaseAnalytics and userProperties stay null and the property seeding below is
        // skipped.
        if (firebaseApp != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        }

        if (firebaseAnalytics != null) {
            // Written from the advertising-id thread as well as the main thread.
            userProperties = Collections.synchronizedMap(new HashMap<>());

            try {
                // Restored entries go through storeUserProperty, so they are truncated again and
                // re-sent to Firebase on each launch. A parse error or a null value abandons the
                // rest of the restore but not the seeding that follows.
                String persistedUserProperties = preferences.getString("launcher.user_properties", null);

                if (persistedUserProperties != null && persistedUserProperties.length() > 0) {
                    Map<String, String> values = gson.fromJson(persistedUserProperties, mapType);

                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        storeUserProperty(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception ex) {
                Timber.e("Error loading persisted user properties, %s", ex.getMessage());
            }

            // First-run stamp that is saved once and read back afterwards, so it keeps the
            // original install date across updates; formatInstallTime falls back to today when
            // firstInstallTime is not positive.
            String userClass = preferences.getString("UserClass", null);

            if (userClass != null && userClass.length() != 0) {
                storeUserProperty("UserClass", userClass);
            } else {
                try {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                    storeUserProperty("UserClass", formatInstallTime(packageInfo));
                    preferences.edit().putString("UserClass", formatInstallTime(packageInfo)).apply();
                } catch (Exception ex) {
                    Timber.e("Failed to initialize user class, %s", ex.getMessage());
                    // Today's date is used for this session only and is not saved, so the next
                    // launch tries the lookup again.
                    storeUserProperty("UserClass", dateFormat.format(new Date()));
                }
            }

            // Recorded once at first run and then read back, so later app updates do not change
            // this property.
            String installedVersion = preferences.getString("install_version", null);

            if (installedVersion != null && installedVersion.length() != 0) {
                storeUserProperty("install_version", installedVersion);
            } else {
                try {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                    storeUserProperty("install_version", packageInfo.versionName);
                    preferences.edit().putString("install_version", packageInfo.versionName).apply();
                } catch (Exception ex) {
                    Timber.e("Failed to initialize install version");
                    // Not saved either, so the lookup is retried on the next launch. A null
                    // versionName (and so defaultVersion) leaves install_version unset.
                    if (defaultVersion != null) storeUserProperty("install_version", defaultVersion);
                }
            }

            // A cached id is reused. Otherwise loadAdvertisingId runs on AsyncTask's background
            // executor, because the Play services lookup blocks and cannot run on the main thread.
            String advertisingId = preferences.getString("advertising_id", null);

            if (advertisingId != null && advertisingId.length() != 0) {
                storeUserProperty("advertising_id", advertisingId);
            } else {
                AsyncTask.execute(this::loadAdvertisingId);
            }
        }

        // Depends only on firebaseApp, so a user id is still set when FirebaseAnalytics was not
        // obtained.
        if (firebaseApp != null) {
            String userId = preferences.getString("user_id", null);

            // With no saved id, the Firebase Installations id is requested and onUserIdComplete
            // runs on the main thread. Both it and the catch below can fall back to a random UUID,
            // which setUserId saves so later launches reuse the same id.
            if (TextUtils.isEmpty(userId)) {
                try {
                    FirebaseInstallations.getInstance(firebaseApp).getId().addOnCompleteListener(TaskExecutors.MAIN_THREAD, this::onUserIdComplete);
                } catch (Exception ex) {
                    Timber.e("initializeUserId: connection error. %s", ex.getMessage());
                    setUserId(UUID.randomUUID().toString());
                }
            } else {
                setUserId(userId);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The context argument
     * matters only on the first successful call; later calls return the same object.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (!initialized) {
            throw new RuntimeException("You must call initialize before accessing FirebaseRequests instance");
        }

        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Java runs instance field initializers before the constructor body, so gson is ready when the
     * constructor restores persisted properties, even though it is declared below the constructor.
     */
    public final Gson gson = new Gson();

    /**
     * Sends one event whose Bundle holds an isLauncherDefault flag, string attributes and numeric
     * metrics. Attributes are put before metrics, so a metric with the same key replaces the
     * attribute, and an attribute named isLauncherDefault replaces the flag.
     */
    public final void logEvent(String eventName, Map<String, String> attributeMap, Map<String, Double> metricMap) {
        // Logs even in debuggable builds, which return right after.
        Timber.d("QueueEvent: %s, attrs: %s, metrics: %s", eventName, attributeMap, metricMap);

        if (debuggable) {
            return;
        }

        Bundle eventProperties = new Bundle();

        try {
            // A failing check drops only the flag; the event is still sent.
            eventProperties.putBoolean("isLauncherDefault", isDefaultLauncher());
        } catch (Exception e) {
            Timber.w("QueueEvent: error checking for default launcher, %s", e.getMessage());
        }

        if (attributeMap != null && attributeMap.size() > 0) {
            for (Map.Entry<String, String> entry : attributeMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Empty keys and values are skipped, and only over-long strings are changed. A
                // 45-character key keeps its first 40 characters, with every character other than
                // letters, digits and underscore turned into an underscore. A 30-character key
                // with spaces passes unchanged.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (key.length() > 40) { // max length 40 chars for event property name
                        key = Ascii.truncate(key, 40, "").replaceAll("[^a-zA-Z0-9_]", "_");
                    }

                    // Values follow the same rule at 100 characters, so a long free-text value
                    // also loses its spaces and punctuation.
                    if (value.length() > 100) { // max length 100 chars for event property value
                        value = Ascii.truncate(value, 100, "").replaceAll("[^a-zA-Z0-9_]", "_");
                    }

                    eventProperties.putString(key, value);
                }
            }
        }

        if (metricMap != null) {
            for (Map.Entry<String, Double> entry : metricMap.entrySet()) {
                // Metrics with an empty key or a null value are dropped.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    eventProperties.putDouble(entry.getKey(), entry.getValue());
                }
            }
        }

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, eventProperties);
        }
    }

    /**
     * Turns the first-install time into a UTC stamp; a null PackageInfo or a non-positive time
     * gives today's stamp instead.
     */
    public final String formatInstallTime(PackageInfo packageInfo) {
        Date timestamp = packageInfo != null && packageInfo.firstInstallTime > 0 ? new Date(packageInfo.firstInstallTime) : new Date();
        return dateFormat.format(timestamp);
    }

    /**
     * Returns null when analytics is unavailable or the key was never stored; keys longer than 24
     * characters are stored under their truncated form.
     */
    public String getUserProperty(String key) {
        return userProperties != null ? userProperties.get(key) : null;
    }

    /**
     * Asks PackageManager for preferred activities that match ACTION_MAIN with CATEGORY_HOME,
     * limited to launcherPackage, and returns true when one of them belongs to that package. If
     * the user has set no preferred home, the list is empty and the result is false.
     */
    public final boolean isDefaultLauncher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);
        List<ComponentName> preferredActivities = new ArrayList<>();
        context.getPackageManager().getPreferredActivities(filters, preferredActivities, launcherPackage);

        if (preferredActivities.size() > 0) {
            for (ComponentName activity : preferredActivities) {
                if (launcherPackage.equals(activity.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the installation id when the task succeeded with a non-empty result. A failed task or
     * an empty id falls through to a random UUID, and the log shows "unknown" when there is no
     * exception.
     */
    public void onUserIdComplete(Task<String> task) {
        if (task.isSuccessful()) {
            String userId = task.getResult();

            if (!TextUtils.isEmpty(userId)) {
                setUserId(userId);
                return;
            }
        }

        Exception ex = task.getException();
        Timber.e("initializeUserId: completion error. %s", ex != null ? ex.getMessage() : "unknown");
        setUserId(UUID.randomUUID().toString());
    }

    /**
     * Runs off the main thread. On success the id is sent, mirrored and cached, so later launches
     * skip the lookup; on failure nothing is saved and the next launch retries.
     */
    public void loadAdvertisingId() {
        try {
            AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String advertisingId = advertisingInfo.getId();
            storeUserProperty("advertising_id", advertisingInfo.getId());
            preferences.edit().putString("advertising_id", advertisingId).apply();
        } catch (Exception ex) {
            Timber.e("Failed to initialize advertising id, %s", ex.getMessage());
        }
    }

    /**
     * Empty ids are ignored. The id becomes Firebase's user id and goes straight into
     * userProperties, bypassing storeUserProperty's truncation. It is saved under user_id so the
     * constructor reuses it.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(userId);
            }

            if (userProperties != null) {
                userProperties.put("user_id", userId);
            }

            preferences.edit().putString("user_id", userId).apply();
        }
    }

    /**
     * Applies the property at once, then reads, updates and rewrites the persisted JSON map so the
     * property is restored on the next launch. The untruncated pair is saved and truncated again
     * on restore. A corrupt stored map makes the save fail, and the failure is only logged.
     */
    public void setUserProperty(String property, String value) {
        if (!TextUtils.isEmpty(property) && !TextUtils.isEmpty(value)) {
            storeUserProperty(property, value);

            try {
                String persistedUserProperties = preferences.getString("launcher.user_properties", null);
                Map<String, String> map = null;

                if (!TextUtils.isEmpty(persistedUserProperties)) {
                    map = gson.fromJson(persistedUserProperties, mapType);
                }

                if (map == null) {
                    map = new HashMap<>();
                }

                map.put(property, value);
                preferences.edit().putString("launcher.user_properties", gson.toJson(map)).apply();
            } catch (Exception ex) {
                Timber.e("Error persisting user properties, %s", ex.getMessage());
            }
        }
    }

    /**
     * Both arguments must be non-null, because their lengths are read first. Keys over 24
     * characters and values over 36 are cut to those lengths, and characters other than letters,
     * digits and underscore become underscores. For example, a 40-character value becomes its
     * first 36 characters with its spaces replaced. Shorter strings pass through untouched.
     */
    public final void storeUserProperty(String key, String value) {
        if (key.length() > 24) {
            key = Ascii.truncate(key, 24, "").replaceAll("[^a-zA-Z0-9_]", "_");
        }

        if (value.length() > 36) {
            value = Ascii.truncate(value, 36, "").replaceAll("[^a-zA-Z0-9_]", "_");
        }

        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(key, value);
        }

        if (userProperties != null) {
            userProperties.put(key, value);
        }
    }
}
