/*
 * Prepares WebView for the current process after the Firebase app and requests initializers have
 * run. It turns on content debugging in debuggable builds and gives processes other than the main
 * one their own WebView data directory. It also tries to enable whole-document drawing. The
 * process name comes from getProcessName.
 */
package com.belmerix.launcher3.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.startup.Initializer

@Keep
@SuppressLint("LogNotTimber")
class WebViewInitializer : Initializer<WebViewInitializer> {

    private fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()

        // Before API 28, look the current process up among the running app processes
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // first throws if no entry matches, and a null runningAppProcesses also throws here;
            // both cases fall into the catch and give null.
            am.runningAppProcesses.first { it.pid == Process.myPid() }
                .processName
        } catch (ignored: Exception) {
            null
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf<Class<out Initializer<*>>>(
            FirebaseAppInitializer::class.java,
            FirebaseRequestsInitializer::class.java
        );
    }

    override fun create(context: Context): WebViewInitializer {
        val processName = getProcessName(context);

        Log.d("WebViewInitializer", "create: process name = [$processName]");

        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // From API 28, a process named, for example, pkg:remote while the package is pkg gets its
        // own suffix, so it does not share WebView data with the main process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.packageName != processName) {
            // The suffix only takes effect if it is set before this process first uses WebView.
            WebView.setDataDirectorySuffix(processName)
        }

        try {
            // Any exception here is ignored, so startup goes on without whole-document drawing.
            WebView.enableSlowWholeDocumentDraw()
        } catch (ignored: Exception) {
        }
        return this;
    }
}
