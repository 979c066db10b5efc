/*
 * Always answers null, whatever the source name, null included.
 */
package com.belmerix.news.lib.source

/** Icons of article sources, by source name; the app bundles none, so every source falls back to the app icon. */
object ArticleSourceAttribution {
    @JvmStatic
    fun getSourceIcon(source: String?): Any? = null
}
