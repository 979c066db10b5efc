package com.belmerix.news.lib.activity

import android.content.Context
import com.belmerix.news.lib.app.NewsSettingsInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings screen's keys as the workers and receivers read them (the launch test needs the DI graph). */
@RunWith(RobolectricTestRunner::class)
class CustomContentSettingsActivityTest {
    @Test
    fun settingsScreenHoldsTheKeysThatWorkersAndReceiversRead() {
        val app = RuntimeEnvironment.getApplication()
        NewsSettingsInitializer().create(app)
        val prefs = app.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE)
        for (key in listOf("pref_allow_interests", "pref_allow_push", "pref_allow_breaking", "pref_allow_headlines", "pref_allow_announcements")) {
            assertEquals(key, true, prefs.getBoolean(key, false))
        }
        assertEquals("us", prefs.getString("pref_weatherUnits", null))
    }
}
