package app.main.news.reader.image

/** Image URLs as feeds give them, made loadable: a scheme-relative "//host/x" gets https. */
object ImageUrlResolver {
    fun resolve(url: String?): String? = if (url != null && url.startsWith("//")) "https:$url" else url
}
