/*
 * Checks that the help topics list shows a header plus four topics. Tapping a topic starts an
 * intent that wraps a send-to mail intent whose subject names the topic.
 */
package com.belmerix.news.lib.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpAndSupportTopicsActivityTest {
    @Test
    fun listsHeaderAndTopics_tapMailsSupportAboutTheTopic() {
        val activity = Robolectric.buildActivity(HelpAndSupportTopicsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A layout 2000 pixels tall binds all five rows, so the holder at position 2 exists.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // The mail intent travels as EXTRA_INTENT inside the intent that was started.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@help.example", mail.dataString)
        assertEquals("Support: notifications", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
