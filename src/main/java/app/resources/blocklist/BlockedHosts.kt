/*
 * Reads the stored ad-block host list from app-private storage, one host per line. It gives an
 * empty set while the file is missing, and duplicate lines collapse into one entry.
 */
package app.resources.blocklist

import android.content.Context
import java.io.File

/** The ad-block host list that AdBlockExecutor stores; empty until it has been fetched. */
object BlockedHosts {
    fun file(context: Context) = File(context.filesDir, "blocked_hosts.txt")

    @JvmStatic
    fun get(context: Context): Set<String> =
        file(context).takeIf { it.exists() }?.readLines()?.toSet() ?: emptySet()
}
