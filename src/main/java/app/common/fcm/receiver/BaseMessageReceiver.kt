/*
 * Gives push-message receivers no-op defaults for subscribing, new tokens and incoming messages,
 * so each subclass overrides only what it needs, plus a helper for topic subscription.
 */
package app.common.fcm.receiver

import android.content.Context
import com.belmerix.launcher3.fcm.receiver.FirebaseMessageReceiver
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage

/** Base of the push-message receivers: each callback does nothing unless a receiver overrides it. */
abstract class BaseMessageReceiver : FirebaseMessageReceiver {

    override fun onSubscribe(context: Context, firebaseMessaging: FirebaseMessaging) {}

    override fun onNewToken(context: Context, token: String) {}

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {}

    /**
     * The task returned by subscribeToTopic is dropped, so success or failure is not seen here.
     */
    protected fun FirebaseMessaging.subscribe(topic: String) {
        subscribeToTopic(topic)
    }
}
