/*
 * Checks that the help page loads a fixed URL into the web view and that the suggestion button
 * starts a mail intent with a suggestion subject. It also checks that the support button opens the
 * topics screen.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.view.View
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpAndSupportWebViewActivityTest {
    @Test
    fun loadsHelpPage_buttonsSendSuggestionAndOpenTopics() {
        val activity = Robolectric.buildActivity(HelpAndSupportWebViewActivity::class.java).setup().get()
        // The shadow records the last URL passed to loadUrl, so nothing is fetched.
        assertEquals("https://help.example/support.html", shadowOf(activity.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)

        activity.findViewById<View>(R.id.make_suggestion_button).performClick()
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Support: suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        activity.findViewById<View>(R.id.get_support_button).performClick()
        // nextStartedActivity removes each intent it returns, so this call sees the start that
        // follows the mail one.
        assertEquals(HelpAndSupportTopicsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
