package com.belmerix.news.lib.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.news.lib.model.FeedEntry;

import app.core.image.ImageRequests;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.data.FeedEntryDao;
import app.resources.ui.AnalyticsActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import q.b.g;

/**
 * lock-screen teaser for one recent feed entry; every button logs a click under "key" and then
 * finishes this screen
 */
public class NewsPushActivity extends AnalyticsActivity {

    public FeedEntryDao feedRepository;

    public final q.b.r.b disposables = new q.b.r.b();
    public FeedEntry feedEntry;

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(q.a.a.a.g.a(newBase));
    }

    @Override
    public void onBackPressed() {
        z.a.a.d_5.a("onBackPressed: ");

        trackClick("back");

        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        z.a.a.d_5.a("onCreate: ");

        logEvent("enticement_lockscreen_shown", null);

        // must come before setContentView, after which window features can no longer be requested
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // lets the activity show above the lock screen and, where the keyguard is not secure,
        // dismiss it
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(LayoutRes.activity_news_push);

        findViewById(IdRes.root).setOnClickListener(this::openArticle);
        findViewById(IdRes.card_view).setOnClickListener(this::openArticle);
        findViewById(IdRes.read_more_button).setOnClickListener(this::openArticle);
        findViewById(IdRes.settings_icon).setOnClickListener(this::openSettings);
        findViewById(IdRes.close_button).setOnClickListener(v -> {
            trackClick("close");

            finish();
        });

        // reuses the entry after recreation so a rotation neither loads a different one nor marks
        // it seen again
        if (savedInstanceState != null && savedInstanceState.containsKey("feed_entry")) {
            feedEntry = savedInstanceState.getParcelable("feed_entry");
        }

        if (feedEntry != null) {
            bindEntry(feedEntry);
        } else {
            // load a feed entry with an image to be a teaser, from the last three days
            final Calendar calendar = Calendar.getInstance();
            // both queries share one cutoff: the current time minus three calendar days
            calendar.add(Calendar.DATE, -3);

            disposables.b(feedRepository
                    .findRecentEntry(calendar.getTime())
                    .i()
                    .l(feedRepository
                    .findFallbackEntry(calendar.getTime())
                    .i())
                    .k(q.b.v.a.c)
                    .g(q.b.q.a.a.a())
                    .i(this::onFeedEntryLoaded, this::onFeedEntryLoadError, q.b.u.b.a.b, q.b.u.b.a.c));
        }
    }

    @Override
    public void onDestroy() {
        z.a.a.d_5.a("onDestroy: ");

        logEvent("enticement_lockscreen_dismissed", null);

        disposables.dispose();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // may be null when no entry has loaded yet; onCreate then loads one again
        outState.putParcelable("feed_entry", feedEntry);
    }

    public final Intent createCustomContentIntent() {
        return new Intent(this, CustomContentActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void onFeedEntryLoaded(final FeedEntry entry) throws Exception {
        z.a.a.d_5.a("onCreate: feed entry = [" + entry + "]");

        // the load can finish after the user closed the screen; binding then would touch an
        // activity that is going away
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (entry != null) {
            feedEntry = entry;

            markEntrySeen(feedEntry);

            bindEntry(feedEntry);
        } else {
            z.a.a.d_5.b("loadFeedEntry: no feed entry with image found");
            finish();
        }
    }

    public void onFeedEntryLoadError(final Throwable t) throws Exception {
        z.a.a.d_5.b("loadFeedEntry: error retrieving feed entry with image, %s", t.getMessage());
        // a failed load also closes the teaser
        finish();
    }

    public void openArticle(final View view) {
        // from API 26 the keyguard is asked to go away so the started activities are visible after
        // unlock; FLAG_DISMISS_KEYGUARD covers older releases
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }

        if (feedEntry != null) {
            final List<Intent> intentsToStartWith = new ArrayList<>();

            intentsToStartWith.add(createCustomContentIntent());
            intentsToStartWith.add(new Intent(this, FeedArticleActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("feed_entry", feedEntry));
            if (intentsToStartWith.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
            }
            final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
            // the first intent clears and roots a new task on top of home, giving the stack
            // CustomContentActivity then the article; back from the article lands in
            // CustomContentActivity and then home
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            k.i.f.a.j(this, intents, null);
        } else {
            final List<Intent> intentsToStartWith = new ArrayList<>();

            intentsToStartWith.add(createCustomContentIntent());
            if (intentsToStartWith.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
            }
            final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            k.i.f.a.j(this, intents, null);
        }

        // logged after the launch; the teaser always finishes once an article or the feed is
        // opened
        trackClick("activity");

        finish();
    }

    /**
     * same task layout as openArticle, with the settings screen above CustomContentActivity
     */
    public void openSettings(final View view) {
        final List<Intent> intentsToStartWith = new ArrayList<>();

        intentsToStartWith.add(createCustomContentIntent());
        intentsToStartWith.add(new Intent(this, CustomContentSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (intentsToStartWith.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        k.i.f.a.j(this, intents, null);

        trackClick("settings");

        finish();
    }

    public final void markEntrySeen(final FeedEntry feedEntry) {
        // set in memory at once so the field already holds the flag before the database write ends
        feedEntry.seen = true;

        // persist the seen flag off the main thread
        disposables.b(g.d(() -> feedRepository.update(feedEntry))
                .k(q.b.v.a.c)
                .g(q.b.q.a.a.a())
                .i(NewsPushActivity::onFeedEntryMarkedSeen, q.b.u.b.a.d_5, q.b.u.b.a.b, q.b.u.b.a.c));
    }

    public static void onFeedEntryMarkedSeen(final Integer result) throws Exception {
        // true when the update reports at least one row changed
        z.a.a.d_5.a("markFeedEntrySeen: feed entry marked as seen, %s", result.intValue() > 0);
    }

    public final void trackClick(final String location) {
        logEvent("enticement_lockscreen_clicked", Collections.singletonMap("key", location));
    }

    public final void bindEntry(final FeedEntry entry) {
        ((TextView) findViewById(IdRes.title_text)).setText(entry.title);
        ((TextView) findViewById(IdRes.content_text)).setText(entry.content);

        String url = entry.imageUrl;
        final ImageRequests imageRequests = AppUtils.imageRequests(this);
        // without an image url, fall back to an image derived from the article url
        if (TextUtils.isEmpty(url)) {
            // base_image_url is a format string filled with the article url
            url = getString(StringIds.base_image_url, entry.articleUrl);
        }
        imageRequests.v(url).O((ImageView) findViewById(IdRes.content_image));
    }

}
