/*
 * Sets a TimeAgoTextView's text to its date as relative time, and does nothing without a date.
 */
package app.feed.menu

import android.text.format.DateUtils
import com.belmerix.news.lib.view.TimeAgoTextView

class TimeAgoRunnable(private val view: TimeAgoTextView) : Runnable {
  override
  fun run() {
    view.date?.time?.let {
      view.text = DateUtils.getRelativeTimeSpanString(it)
    }
  }
}
