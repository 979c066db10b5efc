/*
 * Hands every TLS host name check to OkHttp's verifier, so a client given this singleton accepts
 * the same hosts that OkHttp's default check accepts.
 */
package com.belmerix.launcher3.net

import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

/** The shared client's host name check: the certificate must name the host (OkHttp's own rules). */
object HostnameVerifier : javax.net.ssl.HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean =
        OkHostnameVerifier.verify(hostname, session)
}
