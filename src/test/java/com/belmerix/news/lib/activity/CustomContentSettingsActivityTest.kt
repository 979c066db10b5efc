/*
 * Opens the sync settings screen and checks that its preferences exist and that the
 * blocked-sources summary shows a count. It also checks that toggling a switch writes to the app's
 * shared preferences, and that changing the sync frequency or the sync switch alters the unique
 * periodic sync work.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.launcher.prefs.PreferenceStore
import com.belmerix.news.TestApp
import com.belmerix.news.lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CustomContentSettingsActivityTest {

    private fun launch(app: Context): CustomContentSettingsActivity.SettingsFragment {
        val activity = Robolectric.buildActivity(CustomContentSettingsActivity::class.java,
            Intent(app, CustomContentSettingsActivity::class.java)).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.settings_container) as CustomContentSettingsActivity.SettingsFragment
    }

    @Test
    fun showsTheSettingsAndStoresAChangeInTheAppsPreferences() {
        val app = TestApp.start()
        val fragment = launch(app)

        for (key in listOf("pref_sync", "pref_sync_frequency", "pref_allow_interests", "pref_allow_push", "pref_allow_breaking",
                "pref_allow_headlines", "pref_allow_announcements", "pref_weatherUnits")) {
            // The key doubles as the failure message, so a missing preference is named.
            assertNotNull(key, fragment.findPreference<Preference>(key))
        }
        // the blocked-sources count comes from the graph's rssFeedDao
        val blocked = fragment.findPreference<Preference>("pref_blocked_sources")!!
        // Sleeps and idles only while the summary is still null, so later rounds do nothing; the
        // wait tops out near four seconds.
        repeat(200) { if (blocked.summary == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("0 sources blocked", blocked.summary)

        fragment.findPreference<SwitchPreferenceCompat>("pref_allow_push")!!.performClick()
        // Because the default is true, a missing value fails this check, so the click must have
        // stored false.
        assertFalse(PreferenceStore.getInstance(app).preferences.getBoolean("pref_allow_push", true))
    }

    @Test
    fun aChangedSyncFrequencyOrSwitchReschedulesTheSync() {
        val app = TestApp.start()
        // With a synchronous executor, the test WorkManager runs enqueue and cancel on the calling
        // thread, so the queries below see each change at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val fragment = launch(app)
        // Only ENQUEUED infos count, since finished or cancelled work under the same unique name
        // can still be listed.
        fun sync() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SYNC_FEEDS").get().filter { it.state == WorkInfo.State.ENQUEUED }

        fragment.findPreference<ListPreference>("pref_sync_frequency")!!.value = "6"
        // single fails on zero or several matches, so exactly one periodic request with a
        // 21,600,000 ms interval must exist.
        assertEquals(TimeUnit.HOURS.toMillis(6), sync().single().periodicityInfo!!.repeatIntervalMillis)

        fragment.findPreference<SwitchPreferenceCompat>("pref_sync")!!.performClick()
        assertEquals(0, sync().size)
    }
}
