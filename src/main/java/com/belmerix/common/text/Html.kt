package com.belmerix.common.text

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** The HTML as styled text. */
fun spannedFromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
