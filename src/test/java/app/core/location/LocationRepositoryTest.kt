/*
 * Checks that the places autocomplete call sends the query and limit to /api/autocomplete and maps
 * each returned place into an Android Address. The place's time zone goes into the address extras.
 * The app's clients are redirected to a local mock server, which is shut down after the test.
 */
package app.core.location

import com.belmerix.news.TestApp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun placesSearchReturnsTheSuggestedPlacesAsAddresses() {
        TestApp.redirect(server)
        server.enqueue(MockResponse().setBody("""[{"id": 5128581, "name": "New York City", "area1Name": "New York",
            "countryCode": "US", "latitude": 40.71, "longitude": -74.0, "timeZone": "America/New_York"}]"""))

        // blockingGet waits for the response, so the request has already been recorded when
        // takeRequest runs below.
        val results = LocationRepository.getInstance(app).places.autocomplete("new york", 10).blockingGet()

        // single() also fails the test if more than one place comes back.
        val address = results.single().toAddress()
        assertEquals("New York City", address.locality)
        assertEquals("New York", address.adminArea)
        assertEquals(40.71, address.latitude, 0.001)
        assertEquals("America/New_York", address.extras.getString("timezone"))
        val url = server.takeRequest().requestUrl!!
        assertEquals("/api/autocomplete", url.encodedPath)
        assertEquals("new york", url.queryParameter("q"))
        assertEquals("10", url.queryParameter("limit"))
    }
}
