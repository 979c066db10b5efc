package app.attribution

import android.net.Uri
import com.adjust.sdk.OnDeeplinkResponseListener
import com.belmerix.news.NewsApplication
import d.n.a.a.d.i.k_2
import z.a.a

class DeeplinkListener(private val app: NewsApplication) : OnDeeplinkResponseListener {
    override fun launchReceivedDeeplink(uri: Uri?): Boolean {
        a.d_5.a(": deep link = [" + uri + "]")
        // A null uri throws here, so nothing is stored.
        k_2.C1(app).editor.putString("deep_link", uri!!.toString()).apply()
        // Returning false tells the Adjust SDK not to open the link itself; it is only saved.
        return false
    }
}
