/*
 * Checks that NewsSettingsInitializer writes default news settings into the launcher's preferences
 * file on first run, and that a later run keeps a value the user changed. A write through the
 * returned store is read back from the named file, so both are the same storage.
 */
package com.belmerix.news.lib.app

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewsSettingsInitializerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun defaultsAreWrittenOnceIntoTheAppPreferences() {
        val store = NewsSettingsInitializer().create(app)

        val file = app.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE)
        assertTrue(file.getBoolean("pref_sync", false))
        assertEquals("2", store.preferences.getString("pref_sync_frequency", null))

        // A later start keeps what the user chose.
        store.edit().putString("pref_sync_frequency", "8").commit()
        NewsSettingsInitializer().create(app)
        assertEquals("8", file.getString("pref_sync_frequency", null))
    }
}
