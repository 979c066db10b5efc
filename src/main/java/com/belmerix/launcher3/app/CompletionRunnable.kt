/*
 * Success callback for the ad-block startup work; it only writes a debug log line.
 */
package com.belmerix.launcher3.app

import android.util.Log
import io.reactivex.functions.Action

object CompletionRunnable : Action {
    override fun run() {
        Log.d("AdBlockInitializer", "create: ad block initialized")
    }
}
