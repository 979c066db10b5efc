/*
 * A screen must give its name and main ad unit; the secondary unit and keywords default to null.
 */
package app.common.news.lib.base

/** The screen a feed list is shown on: its analytics name and ad units. */
interface ContentSource {
    fun getScreenName(): String
    fun getAdUnitId(): String
    fun getSecondaryAdUnitId(): String? = null
    fun getKeywords(): String? = null
}
