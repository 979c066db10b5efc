/*
 * Builds the shared OkHttpClient after Stetho is set up, with a custom hostname verifier, basic
 * logging and a User-Agent interceptor. It stores the client in INSTANCE for code that reaches it
 * through getInstance.
 */
package com.belmerix.launcher3.app

import android.content.Context
import android.webkit.WebSettings

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.belmerix.launcher3.http.UserAgentInterceptor
import com.belmerix.launcher3.net.HostnameVerifier

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Keep
class HttpClientInitializer : Initializer<OkHttpClient> {
    companion object {
        /**
         * Reading INSTANCE or calling getInstance before create has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: OkHttpClient;

        @JvmStatic
        fun getInstance(): OkHttpClient {
            return INSTANCE;
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(StethoInitializer::class.java)
    }

    override fun create(context: Context): OkHttpClient {
        val appContext = context.applicationContext
        val okHttpBuilder = OkHttpClient.Builder()
        okHttpBuilder.hostnameVerifier(HostnameVerifier)
        // BASIC logs only the request and response lines, not headers or bodies.
        okHttpBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        var userAgent: String?
        try {
            userAgent = WebSettings.getDefaultUserAgent(appContext)
        } catch (e: Exception) {
            // If the WebView user agent cannot be read, the http.agent system property is used
            // instead, and it may be null.
            userAgent = System.getProperty("http.agent")
        }
        okHttpBuilder.addInterceptor(UserAgentInterceptor(userAgent))

        INSTANCE = okHttpBuilder.build();

        return getInstance()
    }
}
