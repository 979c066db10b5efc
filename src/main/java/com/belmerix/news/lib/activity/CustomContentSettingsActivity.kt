/*
 * Hosts one SettingsFragment. It is added only on first creation, so a recreated activity keeps
 * the restored fragment instead of stacking a second one. While resumed, the fragment listens for
 * preference changes and loads the blocked-source count into a summary; onPause undoes both. A
 * change to either sync key reschedules the periodic sync.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.preference.PreferenceFragmentCompat
import app.resources.data.RssFeedDao
import app.resources.ui.BaseActivity
import com.belmerix.news.lib.R
import com.belmerix.news.lib.service.FeedsSyncWorker
import dagger.hilt.android.internal.managers.FragmentComponentManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** News settings: the preferences that the sync workers, the notification receivers and the weather read. */
class CustomContentSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_content_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.news_settings_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's Up arrow behaves exactly like Back.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Set by the reflective inject call in onAttach. If that call finds no method, the field
         * stays unset and the count load fails with an error that is only logged.
         */
        lateinit var rssFeedDao: RssFeedDao
        /**
         * Kept so that onPause can cancel a count that is still loading.
         */
        private var countLoad: Disposable? = null

        override fun onAttach(context: Context) {
            // the fragment component declares one inject(...) for this fragment
            val component = FragmentComponentManager(this).generatedComponent()
            component.javaClass.methods
                .firstOrNull { it.name == "inject" && it.parameterTypes.contentEquals(arrayOf(javaClass)) }
                ?.invoke(component, this)
            // Injection happens before super.onAttach, so fields are already set when the base
            // class's attach code runs.
            super.onAttach(context)
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // the app's one preferences file, where the workers and receivers read these keys
            preferenceManager.sharedPreferencesName = getString(R.string.SHARED_PREFERENCES_KEY)
            // Runs after the file name is set, so the preferences read and write that file and not
            // the default one.
            setPreferencesFromResource(R.xml.custom_content_preferences, rootKey)
        }

        override fun onResume() {
            super.onResume()
            // Registered on every resume and removed in onPause, so changes only trigger
            // rescheduling while this screen is in front.
            preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
            // The count is reloaded on every resume, so coming back from the blocked-sources
            // screen shows the new number. For example, count 1 selects the "one" plural form, and
            // the second count fills the form's placeholder with 1.
            countLoad = Single.fromCallable { rssFeedDao.getBlocked().size }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count ->
                    findPreference<androidx.preference.Preference>("pref_blocked_sources")?.summary =
                        resources.getQuantityString(R.plurals.blocked_sources_count, count, count)
                }, { timber.log.Timber.e(it, "onResume: error counting blocked sources") })
        }

        // A changed sync switch or frequency replaces the periodic sync, which re-reads both
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // Other keys change nothing here.
            if (key == "pref_sync" || key == "pref_sync_frequency") FeedsSyncWorker.schedulePeriodicSyncInternal(requireContext())
        }

        override fun onPause() {
            preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
            // Stops a pending count from setting a summary after the fragment has paused.
            countLoad?.dispose()
            super.onPause()
        }
    }
}
