/*
 * DelegatingFirebaseMessagingService builds new implementations for each token or message, so any
 * state they need must live outside the instance.
 */
package com.belmerix.launcher3.fcm.receiver

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage

/** A push-message receiver, made by class name (public no-arg constructor): subscribes on start, then gets tokens and messages. */
interface FirebaseMessageReceiver {

    fun onSubscribe(context: Context, firebaseMessaging: FirebaseMessaging)

    fun onNewToken(context: Context, token: String)

    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage)
}
