/*
 * Saves the deep link URI that the Adjust SDK delivers into preferences under the "deep_link" key.
 */
package app.attribution

import android.net.Uri
import com.adjust.sdk.OnDeeplinkResponseListener
import com.belmerix.news.NewsApplication
import app.launcher.prefs.PreferenceStore
import timber.log.Timber

class DeeplinkListener(private val app: NewsApplication) : OnDeeplinkResponseListener {
    override fun launchReceivedDeeplink(uri: Uri?): Boolean {
        Timber.d(": deep link = [" + uri + "]")
        // A null uri throws NullPointerException here because of the non-null assertion.
        PreferenceStore.getInstance(app).editor.putString("deep_link", uri!!.toString()).apply()
        // Returning false tells the Adjust SDK not to launch the deep link itself.
        return false
    }
}
