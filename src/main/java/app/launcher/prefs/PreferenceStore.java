/*
 * Wraps the app's one private SharedPreferences file, whose name comes from a string resource, and
 * hands it out under several accessor names so that different callers read and write the same
 * values. Each getInstance call builds a new wrapper bound to the application context, so no
 * activity is held by it. Every editor getter returns a fresh Editor, so changes must be applied
 * or committed on that same editor.
 */
package app.launcher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.R;

/** The app's preferences: one file, named by string SHARED_PREFERENCES_KEY. */
public class PreferenceStore {
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_KEY), Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so every store reads and writes the same values. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context.getApplicationContext());
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The same preferences, under the names the feed screens use. */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /** A new editor of the preferences (the attribution listeners' name). */
    public SharedPreferences.Editor getEditor() {
        // Each call returns a separate editor, so edits made on one editor are not seen by another
        // until they are applied.
        return preferences.edit();
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    // Other names of the preferences (feed screens, notifications, news alarm).

    public SharedPreferences getPrefs() {
        return preferences;
    }

    public SharedPreferences sharedPreferences() {
        return preferences;
    }
}
