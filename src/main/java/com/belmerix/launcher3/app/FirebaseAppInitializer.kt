/*
 * Supplies the default FirebaseApp to App Startup. It reuses one already registered under the
 * default name and otherwise creates it. Initializers that list this one as a dependency find
 * Firebase ready before they run.
 */
package com.belmerix.launcher3.app

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

@Keep
@SuppressLint("LogNotTimber")
class FirebaseAppInitializer : Initializer<FirebaseApp> {

    override fun create(context: Context): FirebaseApp {
        var firebaseApp = FirebaseApp.getApps(context).firstOrNull { it.name == FirebaseApp.DEFAULT_APP_NAME }
        if (firebaseApp == null) {
            val options = FirebaseOptions.fromResource(context);
            // Options read from resources are preferred; when none are found, the no-argument
            // initializeApp is used, and the !! throws if that returns null.
            firebaseApp = if (options != null) {
                FirebaseApp.initializeApp(context, options);
            } else {
                FirebaseApp.initializeApp(context)!!;
            }
        }
        return firebaseApp
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // With no dependencies, this initializer can run before all the others.
        return emptyList<Class<out Initializer<*>>>();
    }
}
