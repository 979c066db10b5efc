/*
 * Timer task that calls TimeAgoTextView.postUpdate for its view, but only while the view is
 * attached.
 */
package app.feed.menu

import com.belmerix.news.lib.view.TimeAgoTextView
import java.util.TimerTask

class TimeAgoTask(private val view: TimeAgoTextView) : TimerTask() {
  override
  fun run() {
    if (view.isAttachedToWindow) {
      TimeAgoTextView.postUpdate(view)
    }
  }
}
