/*
 * Loads one native ad over HTTP and turns the reply into a NativeAd. buildRequest gives a GET
 * request for the SDK's ad URL, and withAdSpace returns a copy of a request with the ad space id
 * added as a query parameter. loadAd executes a request synchronously and parses the JSON body
 * into an AdResponse. It then swaps in the real HTTP headers and passes the result through
 * resolveAssets, which fetches the icon and images into drawables unless the request asks for
 * URLs. Each image fetch waits on blockingGet, so the whole load runs on the calling thread.
 */
package app.nativead;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.JsonReader;

import com.smaato.sdk.SdkBase;
import com.smaato.sdk.ad.SomaException;
import com.smaato.sdk.log.Logger;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRequest;
import com.smaato.sdk.net.Call;
import com.smaato.sdk.net.HttpClient;
import com.smaato.sdk.net.Request;
import com.smaato.sdk.net.Response;
import com.smaato.sdk.res.ImageLoader;
import com.smaato.sdk.sys.NetState;
import com.smaato.sdk.util.JsonAdapter;
import com.smaato.sdk.util.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class NativeAdLoader {

    public final SdkBase          sdk;
    public final Call.Factory     callFactory;
    public final JsonAdapter<AdResponse> adapter;
    public final ImageLoader      imageLoader;
    public final Schedulers       schedulers;

    public NativeAdLoader(final SdkBase sdk,
                          final HttpClient httpClient,
                          final JsonAdapter<AdResponse> jsonAdapter,
                          final ImageLoader imageLoader,
                          final Schedulers schedulers
    ) {
        this.sdk = sdk;
        this.callFactory = httpClient;
        this.adapter = jsonAdapter;
        this.imageLoader = imageLoader;
        this.schedulers = schedulers;
    }

    /**
     * True only for NetState.AVAILABLE; every other state gives false, and so does null, because
     * this is an identity comparison.
     */
    public static boolean isNetworkAvailable(NetState netState) throws Exception {
        return NetState.AVAILABLE == netState;
    }

    /**
     * The URI is rebuilt with adspace set to the request's ad space id, and the rebuilt URI is
     * then put into a rebuilt copy of the request.
     */
    public static Request withAdSpace(final NativeAdRequest adRequest, final Request request) throws Throwable {
        return request.buildUpon()
                .uri(request.uri()
                        .buildUpon()
                        .appendQueryParameter("adspace", adRequest.adSpaceId()).build()
                ).build();
    }

    /**
     * The network state is not consulted; the result is always a GET to sdk.somaUrl().
     */
    public Request buildRequest(final NetState netState) throws Throwable {
        return Request.get(sdk.somaUrl());
    }

    public NativeAd loadAd(final NativeAdRequest adRequest,
                           final Request request
    ) throws Throwable {
        final Call call = callFactory.newCall(request);
        // Try-with-resources closes the response only after parsing and asset resolution have
        // finished, or when either of them throws. As a result, every image load runs while the
        // response is still open.
        try (final Response response = call.execute()) {
            final JsonReader jsonReader = new JsonReader(new InputStreamReader(response.body().source()));
            final AdResponse adResponse = adapter.fromJson(jsonReader);
            // A parser that returns null instead of throwing is reported as a NO_CONTENT failure.
            if (adResponse == null) {
                throw new SomaException(SomaException.Type.NO_CONTENT, "ad response is null");
            }
            // Any headers the adapter set from the body are overwritten with the HTTP response
            // headers before assets are resolved.
            return NativeAd.create(
                    adRequest,
                    resolveAssets(
                            adRequest,
                            adResponse
                                    .toBuilder()
                                    .setHeaders(response.headers())
                                    .build()
                    )
            );
        }
    }

    // Replaces image URLs with loaded drawables unless the request asks for URLs.
    public final AdResponse resolveAssets(final NativeAdRequest adRequest,
                                          final AdResponse adResponse) {
        // When URLs are requested, the response is returned unchanged and nothing is loaded.
        if (adRequest.shouldReturnUrlsForImageAssets()) {
            return adResponse;
        }
        final NativeAdAssets nativeAdAssets = ((AutoValue_AdResponse) adResponse).assets;
        final String title = nativeAdAssets.title();
        final String text = nativeAdAssets.text();
        final String sponsored = nativeAdAssets.sponsored();
        final String cta = nativeAdAssets.cta();
        NativeAdAssets.Image icon = nativeAdAssets.icon();
        List<NativeAdAssets.Image> images = nativeAdAssets.images();
        // A null image list is rejected before any loading starts.
        if (images == null) {
            throw new NullPointerException("Null images");
        }
        final Double rating = nativeAdAssets.rating();

        // If the icon fails to load with an IOException, the failure is logged and the original
        // URL-only icon is kept. Any unchecked exception propagates out of loadAd.
        if (nativeAdAssets.icon() != null) {
            try {
                final Bitmap iconBitmap = imageLoader.load(nativeAdAssets.icon().uri()).blockingGet();
                icon = nativeAdAssets.icon().withDrawable(new BitmapDrawable(sdk.context().getResources(), iconBitmap));
            } catch (IOException exception) {
                logError(exception);
            }
        }
        // Images are loaded one by one in their original order. An image that fails with an
        // IOException is logged and dropped, so three URLs with one failure give a list of two
        // drawables; an empty list is left as it is.
        if (!nativeAdAssets.images().isEmpty()) {
            images = new ArrayList<>(nativeAdAssets.images().size());
            for (NativeAdAssets.Image image : nativeAdAssets.images()) {
                try {
                    final Bitmap bitmap = imageLoader.load(image.uri()).blockingGet();
                    images.add(image.withDrawable(new BitmapDrawable(sdk.context().getResources(), bitmap)));
                } catch (IOException exception) {
                    logError(exception);
                }
            }
        }
        // The new builder carries over info, events, headers and the privacy URL, so only the
        // assets are replaced.
        final AdResponse.Builder responseBuilder = adResponse.toBuilder();
        String missing = "";
        if (images == null) {
            missing = " images";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        responseBuilder.setAssets(
                new NativeAdAssetsImpl(title, text, sponsored, cta, icon, images, rating));
        return responseBuilder.build();
    }

    /**
     * Only the throwable's message is passed to the logger, not its stack trace.
     */
    public final void logError(Throwable throwable) {
        Logger.e(throwable.getMessage());
    }
}
