// Stand-in for MoPub's MoPubRecyclerAdapter (not served): wraps a list adapter and puts the ads MoPubNative answers (MoPub.fill) at the positioning's rows; with no fill the rows stay as they are.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Ad rows take the view type AD_VIEW_TYPE minus their renderer's index. */
    private static final int AD_VIEW_TYPE = -1000;

    private final Activity activity;
    private final RecyclerView.Adapter original;
    private final MoPubNativeAdPositioning.MoPubClientPositioning positioning;
    private final List<MoPubAdRenderer<?>> renderers = new ArrayList<>();
    /** The index-th ad takes the positioning's index-th row. */
    private final List<NativeAd> ads = new ArrayList<>();
    private MoPubNativeAdLoadedListener adLoadedListener;
    private MoPubNative moPubNative;
    private RequestParameters parameters;
    private boolean requesting;

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.activity = activity;
        this.original = originalAdapter;
        this.positioning = positioning;
        // Any change just rebinds all rows and leaves ads at their positioning rows; MoPub's
        // adapter shifts ads as content is inserted or removed, as its content change strategy
        // sets.
        original.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { refresh(); }
            @Override public void onItemRangeChanged(int start, int count) { refresh(); }
            @Override public void onItemRangeInserted(int start, int count) { refresh(); }
            @Override public void onItemRangeRemoved(int start, int count) { refresh(); }
            @Override public void onItemRangeMoved(int from, int to, int count) { refresh(); }
        });
    }

    public void registerAdRenderer(MoPubAdRenderer<?> renderer) {
        renderers.add(renderer);
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        adLoadedListener = listener;
    }

    public void loadAds(String adUnitId) {
        loadAds(adUnitId, null);
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        if (moPubNative != null) moPubNative.destroy();
        parameters = requestParameters;
        requesting = false;
        moPubNative = new MoPubNative(activity, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                requesting = false;
                place(nativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                requesting = false;
            }
        });
        for (MoPubAdRenderer<?> renderer : renderers) moPubNative.registerAdRenderer(renderer);
        requestAd();
    }

    public void destroy() {
        if (moPubNative != null) moPubNative.destroy();
        moPubNative = null;
        for (int i = shownAds() - 1; i >= 0; i--) {
            if (adLoadedListener != null) adLoadedListener.onAdRemoved(positioning.slot(i));
        }
        ads.clear();
        notifyDataSetChanged();
    }

    /** Asks for the next ad while its row falls inside the list. */
    private void requestAd() {
        int next = ads.size();
        int row = positioning.slot(next);
        // Ads go in one request at a time down the whole list, whatever is on screen; MoPub's
        // adapter places ads around the visible rows.
        if (moPubNative != null && !requesting && row >= 0 && shownAds() == next && row - next < original.getItemCount()) {
            requesting = true;
            moPubNative.makeRequest(parameters);
        }
    }

    private void place(NativeAd nativeAd) {
        int index = ads.size();
        int row = positioning.slot(index);
        if (row < 0 || shownAds() != index || row - index >= original.getItemCount()) return;
        ads.add(nativeAd);
        notifyItemInserted(row);
        if (adLoadedListener != null) adLoadedListener.onAdLoaded(row);
        requestAd();
    }

    private void refresh() {
        notifyDataSetChanged();
        requestAd();
    }

    /** How many placed ads have a row of the wrapped adapter after them. */
    private int shownAds() {
        int shown = 0;
        while (shown < ads.size() && positioning.slot(shown) - shown < original.getItemCount()) shown++;
        return shown;
    }

    private int adIndexAt(int position) {
        for (int i = 0, shown = shownAds(); i < shown; i++) {
            if (positioning.slot(i) == position) return i;
        }
        return -1;
    }

    private int originalPosition(int position) {
        int before = 0;
        for (int shown = shownAds(); before < shown && positioning.slot(before) < position; ) before++;
        return position - before;
    }

    @Override
    public int getItemCount() {
        return original.getItemCount() + shownAds();
    }

    @Override
    public int getItemViewType(int position) {
        int ad = adIndexAt(position);
        if (ad >= 0) return AD_VIEW_TYPE - renderers.indexOf(ads.get(ad).getMoPubAdRenderer());
        return original.getItemViewType(originalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType > AD_VIEW_TYPE) return original.onCreateViewHolder(parent, viewType);
        return new RecyclerView.ViewHolder(renderers.get(AD_VIEW_TYPE - viewType).createAdView(activity, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int ad = adIndexAt(position);
        if (ad < 0) {
            original.onBindViewHolder(holder, originalPosition(position));
            return;
        }
        NativeAd nativeAd = ads.get(ad);
        nativeAd.renderAdView(holder.itemView);
        nativeAd.prepare(holder.itemView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > AD_VIEW_TYPE) original.onViewRecycled(holder);
    }
}
