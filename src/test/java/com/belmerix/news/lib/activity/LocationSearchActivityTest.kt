/*
 * Tests the place search screen against a mock server. Typed text is sent once, lower-cased, to
 * the autocomplete endpoint, and a tapped place is returned with its area as the locality. With a
 * permitted device location, the screen asks the reverse endpoint and hides its progress bar when
 * the answer is empty.
 */
package com.belmerix.news.lib.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.belmerix.news.TestApp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationSearchActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun typedTextSearchesThePlacesAndAPickedRowIsReturned() {
        server.enqueue(MockResponse().setBody("""[{"name": "Springfield", "area1Name": "Illinois", "countryName": "US"}]"""))
        val app = TestApp.serveLocally(server)
        val controller = Robolectric.buildActivity(LocationSearchActivity::class.java, Intent(app, LocationSearchActivity::class.java)).setup()
        val activity = controller.get()

        // Two quick edits are followed by 300 ms of looper time. The single request for "spring"
        // shows that the first text was dropped and the query was lower-cased.
        activity.findViewById<EditText>(R.id.edit_text).setText("Sp")
        activity.findViewById<EditText>(R.id.edit_text).setText("Spring")
        // idleFor advances the paused looper clock, running delayed tasks that fall due within 300
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Sleeps and idles only while the list is empty, for up to about four seconds.
        repeat(200) { if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        val request = server.takeRequest().requestUrl!!
        assertEquals("/api/autocomplete", request.encodedPath)
        assertEquals("spring", request.queryParameter("q"))
        assertEquals(1, server.requestCount)
        assertEquals(2, list.adapter!!.itemCount) // the place and the footer
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The locality extra carries the area1Name of the tapped place.
        assertEquals("Illinois", shadowOf(activity).resultIntent.getStringExtra("locality"))
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun noPlaceAtTheDeviceLocationHidesTheProgressBar() {
        server.enqueue(MockResponse().setBody("[]"))
        val app = TestApp.serveLocally(server)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission granted and a known GPS fix, the screen queries by coordinates at
        // start instead of waiting for text.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7; longitude = -74.0; time = 1 })

        val activity = Robolectric.buildActivity(LocationSearchActivity::class.java).setup().get()
        val progressBar = activity.findViewById<View>(R.id.progress_bar)
        // Waits while the bar is visible; an empty answer must still end with the bar gone.
        repeat(200) { if (progressBar.visibility == View.VISIBLE) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        assertEquals("/api/reverse", server.takeRequest().requestUrl!!.encodedPath)
        assertEquals(View.GONE, progressBar.visibility)
    }
}
