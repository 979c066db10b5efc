/*
 * A Firebase messaging service that fans out to receivers listed in its own manifest meta-data. On
 * each callback it reads the meta-data again and loads each named class by reflection. It then
 * calls the receivers in whatever order the bundle's keys come.
 */
package com.belmerix.launcher3.fcm.service

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.belmerix.launcher3.fcm.receiver.FirebaseMessageReceiver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands each new token and message to the receivers that its manifest entry names: a meta-data whose name is
 * the receiver's class and whose value is [RECEIVER].
 */
class DelegatingFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Receivers are rebuilt on every token and every message. One that throws stops those after it
     * from running.
     */
    override fun onNewToken(token: String) = receivers(this).forEach { it.onNewToken(this, token) }

    override fun onMessageReceived(remoteMessage: RemoteMessage) = receivers(this).forEach { it.onMessageReceived(this, remoteMessage) }

    companion object {
        const val RECEIVER = "com.belmerix.launcher3.fcm.receiver.FirebaseMessageReceiver"

        @JvmStatic
        fun getReceiverClassNames(context: Context): List<String> {
            // With no meta-data on the service, the list is empty and nothing is called.
            val metaData = context.packageManager.getServiceInfo(ComponentName(context, DelegatingFirebaseMessagingService::class.java),
                PackageManager.GET_META_DATA).metaData ?: return emptyList()
            // Only entries whose string value equals RECEIVER count. Other meta-data, including
            // non-string values, gives null from getString and is skipped.
            return metaData.keySet().filter { metaData.getString(it) == RECEIVER }
        }

        /**
         * Each name must be a class that implements the interface and has a public no-arg
         * constructor; otherwise forName, newInstance or the cast throws.
         */
        private fun receivers(context: Context) =
            getReceiverClassNames(context).map { Class.forName(it).newInstance() as FirebaseMessageReceiver }
    }
}
