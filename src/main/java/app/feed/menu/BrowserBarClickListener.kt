/*
 * Forwards a click to the browser bar's closeListener, and does nothing while that listener is
 * null.
 */
package app.feed.menu

import android.view.View
import com.belmerix.news.lib.view.BrowserBar

class BrowserBarClickListener(private val browserBar: BrowserBar) : View.OnClickListener {
  override
  fun onClick(v: View) {
    browserBar.closeListener?.invoke(v)
  }
}
