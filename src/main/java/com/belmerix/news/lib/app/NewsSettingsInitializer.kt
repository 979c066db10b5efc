/*
 * Writes the preference defaults from an XML resource into the app's named shared-preferences file
 * on the first run only, then returns the PreferenceStore. A flag in a separate preferences file
 * records that this has happened, so later starts skip inflation and leave stored values alone.
 */
package com.belmerix.news.lib.app

import android.content.Context

import androidx.annotation.Keep
import androidx.preference.PreferenceManager
import androidx.startup.Initializer

import app.common.R as CommonR
import app.launcher.prefs.PreferenceStore
import app.resources.R

@Keep
class NewsSettingsInitializer : Initializer<PreferenceStore> {

    /**
     * No dependencies, so androidx.startup can run this early; NewsWorkersInitializer lists it as
     * a prerequisite.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context): PreferenceStore {
        val ps = PreferenceStore.getInstance(context)
        val prefName = ps.context.getString(CommonR.string.SHARED_PREFERENCES_KEY)
        val config = R.xml.custom_content_preferences
        val hasPreviousDefault = context.getSharedPreferences(
                "_has_set_default_values", Context.MODE_PRIVATE
        ).getBoolean("_has_set_default_values", false)
        // Applies the XML preference defaults only once
        if (!hasPreviousDefault) {
            // The manager targets the file named by SHARED_PREFERENCES_KEY instead of the default
            // preferences file, so inflating the hierarchy persists its defaults there.
            val preferenceManager = PreferenceManager(context)
            preferenceManager.sharedPreferencesName = prefName
            preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
            preferenceManager.inflateFromResource(context, config, null)
            // The flag is set only after inflation, so a failure during inflation leaves it false
            // and the defaults are tried again on the next start.
            context.getSharedPreferences(
                    "_has_set_default_values", Context.MODE_PRIVATE
            ).edit().putBoolean("_has_set_default_values", true).apply()
        }
        return PreferenceStore.getInstance(context)
    }
}
