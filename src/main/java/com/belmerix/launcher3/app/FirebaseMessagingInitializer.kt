/*
 * Gets the FirebaseMessaging instance for the default app once the app and Firebase requests
 * initializers have run. It then lets each receiver class listed by
 * DelegatingFirebaseMessagingService subscribe to it. Each receiver is built by reflection from
 * its class name. A failure in one is logged and skipped, so the remaining receivers still get
 * onSubscribe.
 */
package com.belmerix.launcher3.app

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.belmerix.launcher3.fcm.receiver.FirebaseMessageReceiver
import com.belmerix.launcher3.fcm.service.DelegatingFirebaseMessagingService

import timber.log.Timber

@Keep
@SuppressLint("LogNotTimber")
class FirebaseMessagingInitializer : Initializer<FirebaseMessaging> {
    override fun create(context: Context): FirebaseMessaging {
        // Holding the lock on the FirebaseMessaging class stops this getInstance call from
        // overlapping with any other code that synchronizes on that class.
        val firebaseMessaging =
            synchronized(FirebaseMessaging::class.java) { FirebaseMessaging.getInstance(FirebaseApp.getInstance()) };
                for (receiverClassName in DelegatingFirebaseMessagingService.getReceiverClassNames(context)) {
                    try {
                        // Needs a public no-argument constructor; an unknown class, or one that is
                        // not a FirebaseMessageReceiver, throws an exception that the catch below
                        // logs.
                        val delegate = Class.forName(receiverClassName).newInstance() as FirebaseMessageReceiver
                        delegate.onSubscribe(context, firebaseMessaging)
                    } catch (e: Exception) {
                        Timber.e("onMessageReceived: error. ${e.message}")
                    }
                }
        return firebaseMessaging
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            FirebaseAppInitializer::class.java,
            FirebaseRequestsInitializer::class.java
        )
    }
}
