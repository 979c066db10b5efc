// Stand-in for MoPub's MoPubNative (not served): answers each request with a plain ad or NETWORK_NO_FILL (MoPub.fill).
package com.mopub.nativeads;

import android.content.Context;

import com.mopub.common.MoPub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final List<MoPubAdRenderer<?>> renderers = new ArrayList<>();
    private MoPubNativeNetworkListener listener;
    private Map<String, Object> localExtras;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer<?> renderer) {
        renderers.add(renderer);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    @SuppressWarnings("unchecked")
    public void makeRequest(RequestParameters parameters) {
        MoPub.post(() -> {
            if (listener == null) return;
            // Every fill is the same empty StaticNativeAd, and the parameters and local extras are
            // ignored; MoPub's ads come from its server per request.
            BaseNativeAd ad = new StaticNativeAd("", "", "");
            for (MoPubAdRenderer<?> renderer : renderers) {
                if (MoPub.fill && renderer.supports(ad)) {
                    listener.onNativeLoad(new NativeAd(adUnitId, (MoPubAdRenderer<BaseNativeAd>) renderer, ad));
                    return;
                }
            }
            listener.onNativeFail(MoPub.fill ? NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR : NativeErrorCode.NETWORK_NO_FILL);
        });
    }

    public void destroy() {
        listener = null;
    }
}
