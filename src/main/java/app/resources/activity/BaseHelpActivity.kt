/*
 * Base for the help screens. It reports whether the dark theme is active and opens a support mail
 * with the topic id in the subject.
 */
package app.resources.activity

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.resources.R
import app.util.AppUtils

/** The help screens' base: night mode and the mail to support about a topic. */
abstract class BaseHelpActivity : AppCompatActivity() {

    val isNightMode: Boolean
        get() = AppUtils.isDarkTheme(this)

    /** Opens a mail to support about the topic, through the user's choice of mail app. */
    fun contactSupport(topicId: String) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The address and the
        // subject template come from string resources, and the topic id fills the subject's format
        // argument.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.help_and_support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_and_support_subject, topicId))
        startActivity(Intent.createChooser(intent, getString(R.string.help_and_support_contact)))
    }

    class Topic(val id: String, val text: String)
}
