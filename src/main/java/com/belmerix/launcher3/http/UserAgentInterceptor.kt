/*
 * An OkHttp interceptor that sets the User-Agent header, replacing any earlier one. It passes the
 * request through unchanged when the agent is null or empty.
 */
package com.belmerix.launcher3.http

import okhttp3.Interceptor
import okhttp3.Response

/** Sends the device's browser user agent with every request of the shared client. */
class UserAgentInterceptor(private val userAgent: String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (userAgent.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
    }
}
