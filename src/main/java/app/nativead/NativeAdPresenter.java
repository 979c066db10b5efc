/*
 * Shows a loaded NativeAd in app views and feeds user interaction back into the ad's state
 * machine. renderInView fills text, rating, icon, the first image and a privacy icon from the ad's
 * response. registerForClicks attaches listeners that dispatch CLICK, and registerForImpression
 * dispatches ADD_IN_VIEW and routes tracking events through handleEvent. The nativeAd field must
 * be assigned before any of these calls, since each one dereferences it. Subscriptions from
 * impression tracking and privacy links are collected in disposables and released together by
 * dispose().
 */
package app.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.smaato.sdk.ad.BeaconTracker;
import com.smaato.sdk.ad.LinkResolver;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.log.Logger;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.NativeAdView;
import com.smaato.sdk.nativead.R;
import com.smaato.sdk.res.ImageLoader;
import com.smaato.sdk.res.IntentLauncher;
import com.smaato.sdk.util.Consumer;
import com.smaato.sdk.util.Disposable;
import com.smaato.sdk.util.Disposables;
import com.smaato.sdk.view.Views;

import lib.common.android.core.view.util.AppUtils;

import java.util.Arrays;
import java.util.List;

public final class NativeAdPresenter implements NativeAdRenderer, Disposable {

    /**
     * Holds the impression-tracking and privacy-link subscriptions so that one dispose() call
     * cancels all of them.
     */
    public final Disposables  disposables       = new Disposables();
    public final ImageLoader        imageLoader;
    public final LinkResolver       linkResolver;
    public final IntentLauncher     intentLauncher;
    public final BeaconTracker      beaconTracker;
    /**
     * Mutable, and not set by the constructor, so it is null until assigned.
     */
    public       NativeAd           nativeAd;

    public NativeAdPresenter(ImageLoader imageLoader, LinkResolver linkResolver,
                             IntentLauncher intentLauncher, BeaconTracker beaconTracker) {
        this.imageLoader = imageLoader;
        this.linkResolver = linkResolver;
        this.intentLauncher = intentLauncher;
        this.beaconTracker = beaconTracker;
    }

    // Impressions advance the ad state; other events are reported to the beacon tracker.
    public void handleEvent(TrackingEvent event) throws Throwable {
        // The event is cast to TrackingEventImpl to read its type and beacon, so any other
        // TrackingEvent implementation fails with a ClassCastException. Only IMPRESSION events
        // reach the state machine.
        if (TrackingEvent.Type.IMPRESSION == ((TrackingEventImpl) event).type) {
            nativeAd.states().dispatch(NativeAd.Event.IMPRESSION);
        } else {
            beaconTracker.track(((TrackingEventImpl) event).beacon);
        }
    }

    @Override
    public final void dispose() {
        disposables.dispose();
    }

    @Override
    public final NativeAdAssets getAssets() {
        return ((AutoValue_AdResponse) nativeAd.response()).assets;
    }

    @Override
    public final void registerForClicks(View... views) {
        final List<? extends View> viewList = Arrays.asList(views);
        if (viewList == null) {
            throw new NullPointerException("'views' specified as non-null is null");
        } else {
            // Listeners are attached only when currentState().notAfter(IMPRESSED) holds; otherwise the
            // call does nothing.
            if (nativeAd.states().currentState().notAfter(NativeAd.State.IMPRESSED)) {
                // All the views share one listener, so clicks across any of them dispatch CLICK
                // just once per registration call.
                final ClickListener clickListener = new ClickListener();
                for (View view : viewList) {
                    view.setOnClickListener(clickListener);
                    view.setClickable(true);
                }
            }
        }
    }

    @Override
    public final void registerForClicks(Iterable<? extends View> views) {
        if (views == null) {
            throw new NullPointerException("'views' specified as non-null is null");
        } else {
            if (nativeAd.states().currentState().notAfter(NativeAd.State.IMPRESSED)) {
                // This follows the same rule as the varargs overload: one shared listener per
                // call, attached only while the state is not after IMPRESSED.
                final ClickListener clickListener = new ClickListener();

                for (View view : views) {
                    view.setOnClickListener(clickListener);
                    view.setClickable(true);
                }
            }
        }
    }

    @Override
    public final void registerForImpression(View view) {
        if (view == null) {
            throw new NullPointerException("'view' specified as non-null is null");
        } else {
            // Impression tracking starts only when currentState().notAfter(PRESENTED) holds; otherwise
            // the call does nothing.
            if (nativeAd.states().currentState().notAfter(NativeAd.State.PRESENTED)) {
                // The attach callback dispatches ADD_IN_VIEW and then disposes its own
                // subscription.
                Views.doOnAttach(view, disposable -> {
                    nativeAd.states().dispatch(NativeAd.Event.ADD_IN_VIEW);
                    disposable.dispose();
                });
                final ViewEventTracker eventTracker
                        = new ViewEventTracker(view);
                final List<TrackingEvent> events = ((AutoValue_AdResponse) nativeAd.response()).events;
                // The tracker receives the response's tracking events together with the emitter.
                // Whatever it emits goes through handleEvent, and the subscription is kept in
                // disposables so that dispose() stops it.
                Flow.<TrackingEvent>create(emitter -> eventTracker.track(events, emitter))
                        .subscribe(this::handleEvent)
                        .addTo(disposables);
            }
        }
    }

    @Override
    public final void renderInView(NativeAdView nativeAdView) {
        final NativeAdAssets assets = ((AutoValue_AdResponse) nativeAd.response()).assets;
        AppUtils.bindText(nativeAdView.titleView(), assets.title());
        AppUtils.bindText(nativeAdView.textView(), assets.text());
        AppUtils.bindText(nativeAdView.sponsoredView(), assets.sponsored());
        AppUtils.bindText(nativeAdView.ctaView(), assets.cta());
        View ratingView = nativeAdView.ratingView();
        final Double rating = assets.rating();
        // A missing rating view is skipped silently, while a rating view that is not a RatingBar
        // only logs a warning.
        if (ratingView != null) {
            // An ad without a rating leaves the RatingBar as it is.
            if (ratingView instanceof RatingBar) {
                if (rating != null) ((RatingBar) ratingView).setRating(rating.floatValue());
            } else {
                Logger.w("Attempted to set rating to non RatingBar view.");
            }
        }
        AppUtils.bindImage(imageLoader, nativeAdView.iconView(), assets.icon());
        View mediaView = nativeAdView.mediaView();
        List<NativeAdAssets.Image> list = assets.images();
        // Only the first image is bound to the media view. With two or more images a warning is
        // logged and the rest are ignored, and an empty list leaves the view untouched.
        if (mediaView != null) {
            if (list.size() > 1) {
                Logger.w("Multiple images rendering does not supported yet.");
            }

            if (!list.isEmpty()) {
                AppUtils.bindImage(imageLoader, mediaView, list.get(0));
            }
        }
        // The privacy URL comes straight from the response and can be absent, in which case
        // renderPrivacyIcon draws nothing.
        renderPrivacyIcon(nativeAdView.privacyView(), ((AutoValue_AdResponse) nativeAd.response()).privacyUrl);
    }

    // Dispatches the click event only for the first click.
    public final class ClickListener implements View.OnClickListener {
        /**
         * The flag belongs to one listener. Each registerForClicks call creates a fresh listener,
         * so registering again allows one more CLICK dispatch.
         */
        public boolean clicked = false;

        @Override
        public final void onClick(View view) {
            if (!this.clicked) {
                nativeAd.states().dispatch(NativeAd.Event.CLICK);
            }

            this.clicked = true;
        }
    }

    private void renderPrivacyIcon(View ppView, final String url) {
        // Clicking resolves the link and launches the resulting intent. Each resolution
        // subscription is added to disposables, so dispose() cancels it.
        final Consumer<String> urlConsumer = link -> linkResolver.resolve(link).subscribe(intentLauncher::launch).addTo(disposables);
        // Nothing is rendered when the view is null or the URL is null or empty.
        if (ppView != null && !TextUtils.isEmpty(url)) {
            // An ImageView is reused as the icon itself, with background colour 0 making it fully
            // transparent. For a ViewGroup, a new ImageButton is added as a child, so rendering
            // twice into the same group adds two buttons.
            if (ppView instanceof ImageView) {
                final ImageView imageView = (ImageView) ppView;
                imageView.setBackgroundColor(0);
                imageView.setImageResource(R.drawable.smaato_sdk_native_ic_privacy);
                imageView.setOnClickListener(v -> AppUtils.acceptOnClick(urlConsumer, url, v));
                imageView.setClickable(true);
            } else if (ppView instanceof ViewGroup) {
                final ImageView imageView = new ImageButton(ppView.getContext());
                imageView.setBackgroundColor(0);
                imageView.setImageResource(R.drawable.smaato_sdk_native_ic_privacy);
                imageView.setOnClickListener(v -> AppUtils.acceptOnClick(urlConsumer, url, v));
                imageView.setClickable(true);
                ((ViewGroup) ppView).addView(imageView);
            } else {
                Logger.w("Attempted to render privacy icon on unknown view (%s).", ppView);
            }
        }
    }
}
