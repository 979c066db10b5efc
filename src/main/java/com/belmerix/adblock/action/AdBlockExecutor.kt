/*
 * Runs the download synchronously. A failed response or I/O error throws before anything is
 * written, so the stored file changes only after the whole list was read.
 */
package com.belmerix.adblock.action

import android.content.Context
import app.resources.blocklist.BlockedHosts
import app.util.AppUtils
import com.belmerix.news.lib.R
import io.reactivex.functions.Action
import okhttp3.Request
import java.io.IOException

/**
 * Fetches the ad-block host list (hosts-file lines: "0.0.0.0 host", "# comment") on the shared
 * HTTP client and stores one host a line for [BlockedHosts].
 */
class AdBlockExecutor(private val context: Context) : Action {
    override fun run() {
        val request = Request.Builder().url(context.getString(R.string.adblock_hosts_url)).build()
        val hosts = AppUtils.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("ad-block list: HTTP ${response.code}")
            response.body!!.string().lineSequence()
                .map { it.substringBefore('#').trim() }
                .filter { it.isNotEmpty() }
                .map { it.split(Regex("\\s+")).last() }
                .toList()
        }
        // writeText replaces the file's whole contents.
        BlockedHosts.file(context).writeText(hosts.joinToString("\n"))
    }
}
