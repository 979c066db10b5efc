/*
 * Renders HTML into a TextView and swaps every URL span for a clickable span that passes the
 * link's URL to a callback.
 */
package app.shared.android.ui.view.ext

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows HTML in the text view; a tap on one of its links hands the link's URL to [onLinkClick]. */
fun TextView.setHtml(html: String?, onLinkClick: (String) -> Unit) {
    // A null html becomes empty text. The parsed result is wrapped in a SpannableStringBuilder so
    // spans can be added to it and removed.
    text = SpannableStringBuilder(HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)).apply {
        for (span in getSpans(0, length, URLSpan::class.java)) {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onLinkClick(span.url)
            }, getSpanStart(span), getSpanEnd(span), getSpanFlags(span))
            // The new span takes the old one's start, end and flags. Removing the URL span leaves
            // the callback span as the link's only click handler.
            removeSpan(span)
        }
    }
}
