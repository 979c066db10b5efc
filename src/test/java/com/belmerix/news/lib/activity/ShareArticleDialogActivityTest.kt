/*
 * Exercises the share sheet for one article. launch registers a single chat app that accepts
 * plain-text ACTION_SEND, puts a FeedEntry in the intent and builds the activity, and rows lays
 * out its list so that view holders exist. The rows are read more, copy link, then one row per
 * matching app, so with one app there are three. Analytics and ad state live in static fields,
 * which tearDown resets so that events from one test never show up in the next.
 */
package com.belmerix.news.lib.activity

import android.app.KeyguardManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.news.lib.R
import com.belmerix.news.lib.model.FeedEntry
import app.analytics.Analytics
import com.belmerix.launcher3.app.FirebaseRequestsInitializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.common.MoPub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareArticleDialogActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Analytics.instance = null
        Analytics.initialized = false
        FirebaseAnalytics.instance = null
        MoPub.fill = false
    }

    private fun launch(): ShareArticleDialogActivity {
        // Runs on every launch, before the activity is built; the assertions read events from
        // FirebaseAnalytics.getInstance(app).
        FirebaseRequestsInitializer().create(app)
        // one app that takes plain text
        val chat = ComponentName("com.chat.example", "com.chat.example.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(chat)
        shadowOf(app.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        // The link's query string has to survive unchanged into the share text, the clipboard clip
        // and the article screen's extra.
        val entry = FeedEntry().apply { link = "https://news.example/a?x=1"; title = "Title"; description = "Desc"; imageUrl = "https://img.example/a.jpg" }
        val intent = Intent(app, ShareArticleDialogActivity::class.java).putExtra("feed_entry", entry)
        return Robolectric.buildActivity(ShareArticleDialogActivity::class.java, intent).setup().get()
    }

    /**
     * Without a measure and layout pass the RecyclerView creates no view holders, and
     * findViewHolderForAdapterPosition returns null; 480 by 1600 gives all three rows room.
     */
    private fun rows(activity: ShareArticleDialogActivity): RecyclerView =
        activity.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 480, 1600) }

    @Test
    fun rowsAreReadMoreCopyLinkThenApps_pickingAnAppSendsTheLinkToIt() {
        val activity = launch()
        val list = rows(activity)
        assertEquals(3, list.adapter!!.itemCount)
        // Position 2 is the chat app row.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // The send goes out from the activity, aimed at the chat package, and the sheet then
        // finishes.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("com.chat.example", sent.`package`)
        assertEquals(activity.getString(R.string.shared_from_news_article, "https://news.example/a?x=1"), sent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(true, activity.isFinishing)
        // last(): the share event is the newest one logged.
        assertEquals("article_shared", FirebaseAnalytics.getInstance(app).events.last().first)
    }

    @Test
    fun copyLinkPutsTheLinkOnTheClipboard_readMoreOpensTheArticle() {
        val activity = launch()
        val list = rows(activity)
        // Position 1 is copy link; the link is stored as a URI clip item, not as text.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://news.example/a?x=1", clip.getItemAt(0).uri.toString())

        // the sheet shows over the lock screen; read more asks the keyguard to go away
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Read from the application's shadow; the started intent names FeedArticleActivity and
        // carries the same entry.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FeedArticleActivity::class.java.name, started.component!!.className)
        assertEquals("https://news.example/a?x=1", started.getParcelableExtra<FeedEntry>("feed_entry")!!.link)
    }

    @Test
    fun contentKeepsItsPaddingAboveTheNavigationBar() {
        val activity = launch()
        val root = activity.findViewById<View>(R.id.root)
        // Only the relation is checked: top padding equals left padding and is positive.
        assertEquals(root.paddingTop, root.paddingLeft)
        assertEquals(true, root.paddingTop > 0)
    }

    @Test
    fun theSheetRequestsItsNativeAd() {
        // Reset to false in tearDown.
        MoPub.fill = true
        launch()
        // Idling lets the ad callbacks queued on the main looper run before the event is read.
        shadowOf(Looper.getMainLooper()).idle()
        // single throws on zero or several matches, so this also checks that the load was logged
        // exactly once.
        val loaded = FirebaseAnalytics.getInstance(app).events.single { it.first == "ad_native_loaded" }.second
        assertEquals(app.getString(R.string.native_share_dialog), loaded.getString("ad_unit"))
    }
}
