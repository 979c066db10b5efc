/*
 * Runs AdBlockExecutor as an RxJava Action on the io scheduler during App Startup, after the
 * Firebase requests, HTTP client and Stetho initializers have run. CompletionRunnable and
 * ErrorConsumer only log the outcome.
 */
package com.belmerix.launcher3.app

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.belmerix.adblock.action.AdBlockExecutor

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

@Keep
@SuppressLint("LogNotTimber")
class AdBlockInitializer : Initializer<AdBlockInitializer> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            FirebaseRequestsInitializer::class.java,
            HttpClientInitializer::class.java,
            StethoInitializer::class.java
        )
    }

    override fun create(context: Context): AdBlockInitializer {
        // create returns before this work ends, so ad blocking may not be ready when startup
        // finishes, and the Disposable is not kept.
        Completable.fromAction(AdBlockExecutor(context))
            .subscribeOn(Schedulers.io())
            .subscribe(CompletionRunnable, ErrorConsumer)
        return this

    }
}
