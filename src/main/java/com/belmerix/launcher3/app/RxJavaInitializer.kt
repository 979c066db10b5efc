/*
 * Installs RxJavaErrorConsumer as the global RxJava error handler after the Firebase requests
 * initializer has run. Errors that RxJava sends to its plugins then go to logging and Crashlytics.
 */
package com.belmerix.launcher3.app

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import io.reactivex.plugins.RxJavaPlugins

@Keep
@SuppressLint("LogNotTimber")
class RxJavaInitializer : Initializer<RxJavaInitializer> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            FirebaseRequestsInitializer::class.java
        )
    }


    override fun create(context: Context): RxJavaInitializer {
        RxJavaPlugins.setErrorHandler(RxJavaErrorConsumer)

        return this;

    }
}
