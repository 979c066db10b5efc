/*
 * Injects each broadcast's receiver from the Hilt component of the context. The cast means only a
 * FeedArticleNotificationReceiver may use this base; any other subclass fails with
 * ClassCastException. Subclasses must call super.onReceive before touching injected fields.
 */
package app.core.feed.base.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.resources.service.WorkerInjector
import com.belmerix.news.lib.service.FeedArticleNotificationReceiver
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager

/** Base of the notification receiver: each broadcast first gets the receiver's fields from the application graph. */
open class NotificationBaseReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        (BroadcastReceiverComponentManager.generatedComponent(context) as WorkerInjector).inject(this as FeedArticleNotificationReceiver)
    }
}
