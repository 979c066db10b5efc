/*
 * Null or blank input gives an empty string, runs of whitespace become one space, and "SAN  josé"
 * gives "San José".
 */
package app.common.util

/** Shows a reported city name in title case: "new york" gives "New York". */
object CityNameFormatter {
    fun format(name: String?): String =
        name.orEmpty().trim().split(Regex("\\s+")).joinToString(" ") { it.lowercase().replaceFirstChar(Char::titlecase) }
}
