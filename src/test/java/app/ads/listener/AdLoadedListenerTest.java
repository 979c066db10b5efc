/*
 * Checks that a MoPubRecyclerAdapter wrapping a plain list places ads and logs them through
 * AdLoadedListener. showList builds the list, loads ads through NativeAdHelper and lays everything
 * out. MoPub.fill decides whether that load yields ads. reset clears the static state of
 * Analytics, FirebaseAnalytics and MoPub after each test, so no instance, logged event or fill
 * leaks into the next one.
 */
package app.ads.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.news.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.analytics.Analytics;
import app.util.AppUtils;
import core.app.main.ads.NativeAdHelper;

@RunWith(RobolectricTestRunner.class)
public class AdLoadedListenerTest {
    private AppCompatActivity activity;
    private RecyclerView list;

    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
        MoPub.fill = false;
    }

    /** A list of ten rows, wrapped as the games list wraps its adapter: an ad at row 2, then every 5 rows. */
    private MoPubRecyclerAdapter showList() {
        Analytics.initialized = true;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        };
        // Positions count in the wrapped list. The ads go at 2, then 7, 12 and so on; with ten
        // rows only 2 and 7 fall inside the list, which gives 12 items.
        MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(2)
                .enableRepeatingPositions(5);
        MoPubRecyclerAdapter adapter = AppUtils.createMoPubRecyclerAdapter(activity, rows, positioning, NativeAdHelper.getAdRenderer());
        adapter.setAdLoadedListener(new AdLoadedListener(adapter, "games", Analytics.getInstance(activity)));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // When MoPub reports the SDK as not initialised, the load first waits for the
        // initialisation callback, so it can finish on a later main-looper message.
        NativeAdHelper.loadAds(activity, adapter, "native-unit", false);
        // Runs the main looper's pending messages, so initialisation and ad callbacks complete
        // before any assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Measuring and then laying out at 1000 by 5000 px makes room for every row, so
        // findViewHolderForAdapterPosition finds a holder for each position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return adapter;
    }

    private CharSequence textAt(int position) {
        // Only content rows have a TextView as their item view; ad rows are checked by their
        // native_title view instead.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText();
    }

    @Test
    public void withoutFillTheRowsStayAsTheyAre() {
        MoPubRecyclerAdapter adapter = showList();

        // Without a fill no ad rows are inserted, adapter positions equal row numbers and nothing
        // is logged.
        assertEquals(10, adapter.getItemCount());
        assertEquals("row 2", textAt(2));
        assertEquals("row 9", textAt(9));
        assertTrue(FirebaseAnalytics.getInstance(activity).events.isEmpty());
    }

    @Test
    public void aFillPlacesAdRowsBetweenTheRowsAndLogsThem() {
        MoPub.fill = true;
        MoPubRecyclerAdapter adapter = showList();

        // Two ads, at 2 and 7, plus ten rows make 12 items.
        assertEquals(12, adapter.getItemCount());
        assertEquals("row 1", textAt(1));
        assertNotNull(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.native_title));
        // Row 2 moves down one place to position 3, past the ad at 2; row 9 ends at 11, after both
        // ads.
        assertEquals("row 2", textAt(3));
        assertNotNull(list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.native_title));
        assertEquals("row 9", textAt(11));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        // There is one ad_native_loaded event per placed ad, in position order, each carrying the
        // screen given to AdLoadedListener.
        assertEquals("ad_native_loaded", firebase.events.get(0).first);
        assertEquals("games", firebase.events.get(0).second.getString("screen"));
        assertEquals("2", firebase.events.get(0).second.getString("position"));
        assertEquals("7", firebase.events.get(1).second.getString("position"));

        // destroy takes the ads out again: the count returns to 10, and the third event is a
        // removal for position 7.
        adapter.destroy();
        assertEquals(10, adapter.getItemCount());
        assertEquals("ad_native_removed", firebase.events.get(2).first);
        assertEquals("7", firebase.events.get(2).second.getString("position"));
    }
}
