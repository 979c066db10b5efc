/*
 * Shows one news teaser above the lock screen: the entry saved in instance state, or one loaded
 * from articleDao from the last three days, with a second query used when the first finds nothing.
 * A loaded entry is marked seen and saved through articleDao, then its title, description and
 * image are bound to the card. Tapping the card opens the article (or the custom content screen
 * when there is no entry), and the settings icon opens settings. Each of these launches a fresh
 * task stack and then finishes the activity. Shows, dismissals and clicks are each logged as
 * analytics events.
 */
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

import com.bumptech.glide.RequestManager;
import app.resources.R;
import app.resources.data.ArticleDao;
import app.resources.ui.BaseActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class NewsPushActivity extends BaseActivity {

    public ArticleDao articleDao;

    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Entry on screen; saved in onSaveInstanceState so a recreated activity rebinds it without
     * querying or marking it seen again.
     */
    public FeedEntry feedEntry;

    @Override
    public void attachBaseContext(final Context newBase) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed: ");

        trackClick("back");

        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("onCreate: ");

        logEvent("enticement_lockscreen_shown", null);

        // Window features must be requested before setContentView adds content, so this call stays
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Lets the teaser show over the keyguard and dismiss a non-secure one.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_news_push);

        // Root, card and read-more button all open the article, so only the settings icon and the
        // close button act differently.
        findViewById(R.id.root).setOnClickListener(this::openArticle);
        findViewById(R.id.card_view).setOnClickListener(this::openArticle);
        findViewById(R.id.read_more_button).setOnClickListener(this::openArticle);
        findViewById(R.id.settings_icon).setOnClickListener(this::openSettings);
        findViewById(R.id.close_button).setOnClickListener(v -> {
            trackClick("close");

            finish();
        });

        if (savedInstanceState != null && savedInstanceState.containsKey("feed_entry")) {
            feedEntry = savedInstanceState.getParcelable("feed_entry");
        }

        if (feedEntry != null) {
            bindEntry(feedEntry);
        } else {
            // load a feed entry with an image to be a teaser, from the last three days
            final Calendar calendar = Calendar.getInstance();
            // Cutoff is now minus three days, passed to both the recent and the fallback query.
            calendar.add(Calendar.DATE, -3);

            // switchIfEmpty runs the fallback query only when the recent query completes with no
            // entry. The completion handler finishes the activity when nothing was emitted; after
            // an emission feedEntry is already set, so it does nothing.
            disposables.add(articleDao
                    .findRecentEntry(calendar.getTime())
                    .toObservable()
                    .switchIfEmpty(articleDao
                    .findFallbackEntry(calendar.getTime())
                    .toObservable())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFeedEntryLoaded, this::onFeedEntryLoadError, () -> { if (feedEntry == null) finish(); }));
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy: ");

        // Logged on every destroy, including a recreation after a configuration change.
        logEvent("enticement_lockscreen_dismissed", null);

        disposables.dispose();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores null when nothing has loaded yet; onCreate checks containsKey and then treats a
        // null entry as not loaded.
        outState.putParcelable("feed_entry", feedEntry);
    }

    /**
     * Builds the screen that sits at the bottom of every stack this activity launches.
     */
    public final Intent createCustomContentIntent() {
        return new Intent(this, CustomContentActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void onFeedEntryLoaded(final FeedEntry entry) throws Exception {
        Timber.d("onCreate: feed entry = [" + entry + "]");

        // The query can finish after the user has already closed the teaser, and binding views
        // then would be useless.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (entry != null) {
            feedEntry = entry;

            markEntrySeen(feedEntry);

            bindEntry(feedEntry);
        } else {
            Timber.e("loadFeedEntry: no feed entry with image found");
            finish();
        }
    }

    public void onFeedEntryLoadError(final Throwable t) throws Exception {
        Timber.e("loadFeedEntry: error retrieving feed entry with image, %s", t.getMessage());
        finish();
    }

    public void openArticle(final View view) {
        // On API 26 and later the system is asked to dismiss the keyguard so the launched screens
        // can appear; earlier versions have only the window flag set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }

        if (feedEntry != null) {
            final List<Intent> intentsToStartWith = new ArrayList<>();

            intentsToStartWith.add(createCustomContentIntent());
            // Article goes above custom content, so pressing back from the article lands on custom
            // content.
            intentsToStartWith.add(new Intent(this, FeedArticleActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("feed_entry", feedEntry));
            if (intentsToStartWith.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
            }
            final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
            // The bottom intent gets CLEAR_TASK and TASK_ON_HOME, so the new stack replaces the
            // existing task and backing out of it returns to the home screen.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            ContextCompat.startActivities(this, intents, null);
        } else {
            final List<Intent> intentsToStartWith = new ArrayList<>();

            intentsToStartWith.add(createCustomContentIntent());
            if (intentsToStartWith.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
            }
            final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            ContextCompat.startActivities(this, intents, null);
        }

        // Recorded after the launch; finishing then removes the teaser from the new stack's way.
        trackClick("activity");

        finish();
    }

    public void openSettings(final View view) {
        final List<Intent> intentsToStartWith = new ArrayList<>();

        intentsToStartWith.add(createCustomContentIntent());
        // Settings goes above custom content, so back from settings lands on custom content.
        intentsToStartWith.add(new Intent(this, CustomContentSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (intentsToStartWith.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        final Intent[] intents = intentsToStartWith.toArray(new Intent[intentsToStartWith.size()]);
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        ContextCompat.startActivities(this, intents, null);

        trackClick("settings");

        finish();
    }

    public final void markEntrySeen(final FeedEntry feedEntry) {
        // The flag is set in memory at once; the database write happens afterwards on the io
        // scheduler.
        feedEntry.seen = true;

        // persist the seen flag off the main thread
        disposables.add(Observable.fromCallable(() -> articleDao.update(feedEntry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NewsPushActivity::onFeedEntryMarkedSeen));
    }

    public static void onFeedEntryMarkedSeen(final Integer result) throws Exception {
        // Logs whether the integer returned by articleDao.update is positive.
        Timber.d("markFeedEntrySeen: feed entry marked as seen, %s", result.intValue() > 0);
    }

    public final void trackClick(final String location) {
        // One parameter, "key", names where the click came from: "back", "close", "activity" or
        // "settings".
        logEvent("enticement_lockscreen_clicked", Collections.singletonMap("key", location));
    }

    public final void bindEntry(final FeedEntry entry) {
        ((TextView) findViewById(R.id.title_text)).setText(entry.title);
        ((TextView) findViewById(R.id.content_text)).setText(entry.description);

        String url = entry.imageUrl;
        // The image goes into content_image through the loader from AppUtils; when entry.imageUrl
        // is empty, the URL is built from the base_image_url string with entry.link.
        final RequestManager imageRequests = AppUtils.getImageLoader(this);
        // without an image url, fall back to an image derived from the article url
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.base_image_url, entry.link);
        }
        imageRequests.load(url).into((ImageView) findViewById(R.id.content_image));
    }

}
