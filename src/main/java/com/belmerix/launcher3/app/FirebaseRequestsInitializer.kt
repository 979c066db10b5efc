/*
 * Sets the Analytics static fields from this app's package name and version name, marks Analytics
 * as initialized and returns its instance. It runs after FirebaseAppInitializer.
 */
package com.belmerix.launcher3.app

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import app.analytics.Analytics
import com.belmerix.launcher3.R

@Keep
class FirebaseRequestsInitializer : Initializer<Analytics> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(FirebaseAppInitializer::class.java)
    }

    override fun create(context: Context): Analytics {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0);

        val packageName = packageInfo.packageName;
        // versionName comes from the manifest and is null when none is declared, so defaultVersion
        // can be null.
        val packageVersion = packageInfo.versionName;

        val implementationId: String =
            context.getString(R.string.IMPLEMENTATION_ID);
        val product: String =
            context.getString(R.string.PRODUCT_NAME)

        Analytics.launcherPackage = packageName
        Analytics.defaultVersion = packageVersion
        // initialized is set after both fields, so code that checks it finds them already filled.
        Analytics.initialized = true

        return Analytics.getInstance(context);
    }

}
