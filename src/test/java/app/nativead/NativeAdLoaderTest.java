/*
 * Walks one native ad through the whole pipeline against a mock server. The loader requests an ad
 * for an ad space, parses it with a local JSON adapter and downloads its icon. The presenter then
 * binds the assets into plain views and opens the privacy link. As the ad is laid out and clicked,
 * the presenter moves its state from LOADED to IMPRESSED to COMPLETED. One HttpClient serves the
 * loader, image loaders and beacon tracker, so every request reaches the same server in order.
 */
package app.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.JsonReader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.smaato.sdk.SdkBase;
import com.smaato.sdk.ad.BeaconTracker;
import com.smaato.sdk.ad.LinkResolver;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRequest;
import com.smaato.sdk.nativead.NativeAdView;
import com.smaato.sdk.net.HttpClient;
import com.smaato.sdk.net.Request;
import com.smaato.sdk.res.ImageLoader;
import com.smaato.sdk.res.IntentLauncher;
import com.smaato.sdk.sys.NetState;
import com.smaato.sdk.util.JsonAdapter;
import com.smaato.sdk.util.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The README's example: fetch one Smaato native ad, then render and track it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final MockWebServer server = new MockWebServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HttpClient http = new HttpClient(new OkHttpClient());

    /** The JSON the server sends: {"title", "cta", "icon", "impression", "privacy"}. */
    private final JsonAdapter<AdResponse> adapter = reader -> {
        // Every value is read with nextString, so the body must hold only string values; any other
        // key is read and ignored.
        String title = null, cta = null, icon = null, impression = null, privacy = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            String value = reader.nextString();
            if (name.equals("title")) title = value;
            else if (name.equals("cta")) cta = value;
            else if (name.equals("icon")) icon = value;
            else if (name.equals("impression")) impression = value;
            else if (name.equals("privacy")) privacy = value;
        }
        reader.endObject();
        // The impression field becomes the ad's only tracking event; if it is missing, the event
        // holds a null URL.
        List<TrackingEvent> events = Collections.singletonList(new TrackingEventImpl(TrackingEvent.Type.IMPRESSION, impression));
        return AdResponse.builder()
                .setInfo(new AdInfoImpl("https://example.com/", Collections.emptyList()))
                .setAssets(new NativeAdAssetsImpl(title, null, null, cta, new NativeAdAssets.Image(null, Uri.parse(icon)),
                        Collections.emptyList(), null))
                .setEvents(events)
                .setPrivacyUrl(privacy)
                .build();
    };

    @After
    public void close() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchesRendersAndTracksAnAd() throws Throwable {
        // Two responses are queued and served in request order: the ad JSON with an X-Creative
        // header, then the icon. The icon and impression URLs point back at this server, so those
        // fetches are recorded too.
        server.enqueue(new MockResponse().setHeader("X-Creative", "c1").setBody("{\"title\":\"Local news\",\"cta\":\"Open\","
                + "\"icon\":\"" + server.url("/icon.png") + "\",\"impression\":\"" + server.url("/seen") + "\",\"privacy\":\"https://privacy.example/\"}"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so the image loader can decode it into a drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));

        NativeAdLoader loader = new NativeAdLoader(new SdkBase(activity, server.url("/soma").toString()), http, adapter,
                new ImageLoader(http), new Schedulers());
        NativeAdRequest adRequest = new NativeAdRequest("space-7", false);
        assertTrue(NativeAdLoader.isNetworkAvailable(NetState.AVAILABLE));
        // withAdSpace adds the adspace query parameter to the base request, which the path check
        // below expects as adspace=space-7.
        Request request = NativeAdLoader.withAdSpace(adRequest, loader.buildRequest(NetState.AVAILABLE));
        NativeAd ad = loader.loadAd(adRequest, request);

        assertEquals("/soma?adspace=space-7", server.takeRequest().getPath());
        assertEquals("/icon.png", server.takeRequest().getPath());
        // Response headers are kept on the parsed response, as one list of values per header name.
        assertEquals(Collections.singletonList("c1"), ((AutoValue_AdResponse) ad.response()).headers.values.get("X-Creative"));
        assertNotNull(((AutoValue_AdResponse) ad.response()).assets.icon().drawable());
        // By the time loadAd returns, the icon has been fetched and decoded and the ad is already
        // LOADED.
        assertEquals(NativeAd.State.LOADED, ad.states().currentState());

        NativeAdPresenter presenter = new NativeAdPresenter(new ImageLoader(http), new LinkResolver(),
                new IntentLauncher(activity), new BeaconTracker(http));
        presenter.nativeAd = ad;
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity), cta = new TextView(activity);
        ImageView icon = new ImageView(activity), privacy = new ImageView(activity);
        RatingBar rating = new RatingBar(activity);
        // Only title and CTA are attached to the container; the icon, rating and privacy views are
        // bound without being in the layout.
        container.addView(title);
        container.addView(cta);
        // Attaching the container to the activity with a fixed size gives it a laid-out area when
        // impressions are checked.
        activity.setContentView(container, new FrameLayout.LayoutParams(200, 200));
        presenter.renderInView(new TestAdView(title, cta, rating, icon, privacy));
        assertEquals("Local news", title.getText().toString());
        assertEquals("Open", cta.getText().toString());
        assertNotNull(icon.getDrawable());
        assertNotNull(privacy.getDrawable());
        // Rendering gave the privacy view a click handler that starts an activity for the privacy
        // URL.
        privacy.performClick();
        assertEquals(Uri.parse("https://privacy.example/"), Shadows.shadowOf(activity).getNextStartedActivity().getData());

        presenter.registerForImpression(container);
        // Requesting a layout and draining the main looper lets whatever the presenter registered
        // on the container see it on screen and dispatch the impression.
        container.requestLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeAd.State.IMPRESSED, ad.states().currentState());
        presenter.registerForClicks(cta);
        cta.performClick();
        assertEquals(NativeAd.State.COMPLETED, ad.states().currentState());
        // A late IMPRESSION event after completion leaves the state at COMPLETED, so the machine
        // does not move backwards.
        ad.states().dispatch(NativeAd.Event.IMPRESSION);
        assertEquals(NativeAd.State.COMPLETED, ad.states().currentState());
        presenter.dispose();
    }

    /**
     * Maps the NativeAdView slots to the test's views; the text, sponsored and media slots return
     * null, so the presenter has to skip absent views.
     */
    private static final class TestAdView implements NativeAdView {
        final TextView title, cta;
        final View rating, icon, privacy;

        TestAdView(TextView title, TextView cta, View rating, View icon, View privacy) {
            this.title = title;
            this.cta = cta;
            this.rating = rating;
            this.icon = icon;
            this.privacy = privacy;
        }

        public TextView titleView() { return title; }
        public TextView textView() { return null; }
        public TextView sponsoredView() { return null; }
        public TextView ctaView() { return cta; }
        public View ratingView() { return rating; }
        public View iconView() { return icon; }
        public View mediaView() { return null; }
        public View privacyView() { return privacy; }
    }
}
