/*
 * Global RxJava error handler: it logs the message and records the error in Crashlytics wrapped in
 * an IllegalStateException.
 */
package com.belmerix.launcher3.app

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.functions.Consumer

object RxJavaErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("RxJavaInitializer", "accept: rx java error, ${e.message}")
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("rx java error", e))
    }
}
