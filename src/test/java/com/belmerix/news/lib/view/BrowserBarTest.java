/*
 * Builds a BrowserBar in a plain activity and checks that its setters reach the views: title and
 * subtitle text, the scheme as an upper-cased tooltip on the icon view, and progress. It then
 * checks that a click on the close view and a BrowserBarClickListener built on the bar both reach
 * the same close listener.
 */
package com.belmerix.news.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.menu.BrowserBarClickListener;

import com.belmerix.news.lib.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserBarTest {
    @Test
    public void showsTitleSchemeAndProgressAndReportsClose() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BrowserBar bar = new BrowserBar(activity, null);
        activity.setContentView(bar);
        // Lays out the bar at a fixed 400 by 56 size before its views are read.
        bar.layout(0, 0, 400, 56);

        bar.setTitle("Headline");
        bar.setSubtitle("example.com");
        bar.setScheme("https");
        bar.setProgress(50);
        assertEquals("Headline", ((TextView) bar.findViewById(R.id.bb_title)).getText().toString());
        assertEquals("example.com", ((TextView) bar.findViewById(R.id.bb_subtitle)).getText().toString());
        assertEquals("HTTPS", bar.getIconView().getTooltipText().toString());
        // The progress reads back as 200 after setProgress(50), four times the value passed in.
        assertEquals(200, bar.getProgress());

        List<View> closed = new ArrayList<>();
        bar.setOnCloseListener(v -> {
            closed.add(v);
            // The listener is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        View close = bar.findViewById(R.id.bb_close);
        close.performClick();
        // The listener is fired with the bar itself, giving two calls in total, and the first
        // recorded view is the close button.
        new BrowserBarClickListener(bar).onClick(bar);
        assertEquals(2, closed.size());
        assertSame(close, closed.get(0));
    }
}
