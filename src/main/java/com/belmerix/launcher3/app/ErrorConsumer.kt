/*
 * Error callback for the ad-block startup work; it logs a fixed message without the Throwable's
 * details.
 */
package com.belmerix.launcher3.app

import android.util.Log
import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        Log.e("AdBlockInitializer", "create: error initializing ad block")
    }
}
