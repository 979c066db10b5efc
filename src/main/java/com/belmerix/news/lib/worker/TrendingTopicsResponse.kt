/*
 * A Gson model for a trending-topics response. Each SerializedName gives the JSON key for its
 * field, and every field is nullable with a default of null, so absent keys stay null. @Keep stops
 * code shrinking from removing or renaming these members, which reflective mapping needs.
 */
package com.belmerix.news.lib.worker

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class TrendingTopicsResponse(

    @SerializedName("last_modified")
    var lastModified: Date? = null,

    @SerializedName("trending_topics")
    var trendingTopics: MutableList<TrendingTopic>? = null
) {

    /**
     * A single topic entry; translations maps string keys to string values exactly as they appear
     * in the JSON object.
     */
    data class TrendingTopic(

        @SerializedName("id")
        var id: String? = null,

        @SerializedName("display_name")
        var displayName: String? = null,

        @SerializedName("fa_icon_name")
        var faIconName: String? = null,

        @SerializedName("fa_icon_color")
        var faIconColor: String? = null,

        @SerializedName("query")
        var query: String? = null,

        @SerializedName("translations")
        var translations: Map<String, String>? = null,

        @SerializedName("widget")
        var widget: String? = null
    )
}
