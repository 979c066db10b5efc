/*
 * Dispatches one help screen button by kind; the owner is cast to HelpAndSupportWebViewActivity
 * only when clicked.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import android.view.View

// kind 0 sends a suggestion, kind 1 opens the list of support topics
class ButtonClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // If the owner is any other type, the cast fails at click time, not at construction.
            0 -> (owner as HelpAndSupportWebViewActivity).contactSupport("suggestion")
            1 -> {
                val helpAndSupportWebViewActivity = owner as HelpAndSupportWebViewActivity
                helpAndSupportWebViewActivity.startActivity(Intent(helpAndSupportWebViewActivity, HelpAndSupportTopicsActivity::class.java))
            }
            else -> throw NullPointerException()
        }
    }
}
