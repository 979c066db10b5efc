/*
 * Lets the user pick a news feed and returns it to the caller with RESULT_OK as a FeedSearchResult
 * in the "feed" extra. The list starts with suggested feeds. Typing runs SuggestionFilter, whose
 * results reach showSuggestions and replace the list. The overflow menu's URL entry downloads the
 * address with OkHttp and accepts it only if Rome parses it as a feed. The adapter chooses between
 * the two lists by whether mItems is empty, and leaving without a choice keeps the RESULT_CANCELED
 * set in onCreate.
 */
package com.belmerix.news.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;
import com.belmerix.news.lib.model.FeedSearchResult;

import app.resources.ui.BaseActivity;
import app.launcher.dialog.LoadingDialog;
import app.launcher.dialog.TextInputDialog;
import app.launcher.prefs.PreferenceStore;
import com.belmerix.common.adapter.OnItemClickListener;
import com.belmerix.common.view.FeedItemDecoration;
import app.resources.R;
import app.resources.blocklist.BlockedHosts;
import app.resources.data.feeds.SuggestedFeeds;
import app.resources.search.SuggestionFilter;
import app.resources.search.SuggestionSpanSizeLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.PopupMenu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import ir.mirrajabi.searchdialog.StringsHelper;
import ir.mirrajabi.searchdialog.adapters.SearchDialogAdapter;
import ir.mirrajabi.searchdialog.core.OnPerformFilterListener;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import timber.log.Timber;

public class FeedSearchActivity extends BaseActivity
        implements
        Filterable,
        SearchResultListener<FeedSearchResult> {

    public final Handler handler = new Handler();
    /**
     * Read once in onCreate; it picks both the activity theme and the URL dialog style.
     */
    public boolean nightMode;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SearchResultAdapter adapter;
    public SuggestionFilter suggestionFilter;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, including returnResult, the root tap and back, goes through finish, so
        // each one slides out downward.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        nightMode = PreferenceStore.getInstance(this)
                .getPreferences()
                .getBoolean("launcher.night_mode", false);
        // The theme must be set before super.onCreate and setContentView so that inflated views
        // pick it up.
        setTheme(nightMode ? R.style.Theme_FeedSearch_Dark : R.style.Theme_FeedSearch);
        overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        // This default result is kept if the user backs out or taps outside without choosing.
        setResult(RESULT_CANCELED);

        // The adapter starts with the suggested feeds, and tapping one returns it right away.
        adapter = new SearchResultAdapter(this, android.R.layout.simple_list_item_1, SuggestedFeeds.get(this), (v, item, position) -> returnResult(item));
        // Filter results are delivered to showSuggestions, which is passed here as the callback.
        suggestionFilter = new SuggestionFilter(this, this::showSuggestions);
        suggestionFilter.setOnPerformFilterListener(new OnPerformFilterListener() {
            // doBeforeFiltering runs on the filter's worker thread, so both post to the UI thread
            @Override
            public void doBeforeFiltering() {
                handler.post(() -> setLoading(true));
            }

            @Override
            public void doAfterFiltering() {
                handler.post(() -> setLoading(false));
            }
        });


        setContentView(R.layout.activity_feed_search);
        // A tap on the root view outside other clickable children closes the screen with
        // RESULT_CANCELED.
        findViewById(R.id.root).setOnClickListener(v -> finish());
        findViewById(R.id.overflow).setOnClickListener(this::showOverflowMenu);
        searchInput = findViewById(R.id.txt_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refilters with the full current text, not just the changed part.
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.rv_items);
        int padding = AppUtils.dpToPx(8);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new FeedItemDecoration(padding));
        // The layout manager is declared in the layout; the span lookup is given the adapter and
        // the grid's span count.
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        if (lm != null) {
            lm.setSpanSizeLookup(new SuggestionSpanSizeLookup(adapter, lm.getSpanCount()));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchInput.requestFocus();
    }

    public void showSuggestions(ArrayList suggestions) {
        // The listener and search tag are set before the items so that bound result rows can
        // highlight the typed text and report taps to onSelected.
        adapter.mSearchResultListener = this;
        adapter.mSearchTag = searchInput.getText().toString();
        // An empty list makes the adapter fall back to the suggested feeds, since getItemCount and
        // getItemViewType test mItems for emptiness.
        adapter.mItems = suggestions;
        adapter.notifyDataSetChanged();
    }

    public void showOverflowMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.dialog_feed_search, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onPopupMenuItem);
        popup.show();
    }

    public void setLoading(boolean loading) {
        if (recyclerView != null) {
            // While loading, the list is hidden and the progress bar shown, and the reverse when
            // done. Either view may still be null if this runs before onCreate has looked them up.
            recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public boolean onPopupMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        // Only the enter-URL item is handled; returning false leaves other items unhandled.
        if (itemId == R.id.item_enter_url) {
            // The dialog passes the entered text to validateAndAddFeed, and its style follows
            // nightMode.
            TextInputDialog.newInstance("Enter a URL",
                    "https://www.example.com/rss.xml",
                    null,
                    nightMode ? R.style.AppAlertDialogStyle_Dark : R.style.AppAlertDialogStyle,
                    this::validateAndAddFeed)
                    .show(getSupportFragmentManager(), TextInputDialog.TAG);
            return true;
        } else return false;
    }

    /**
     * Rejects empty, malformed or blocked input with the same toast before any network work. It
     * then fetches the URL and accepts it only if it parses as a feed; the result comes back
     * through returnResult on the UI thread.
     */
    public final void validateAndAddFeed(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!URLUtil.isNetworkUrl(url)) {
            url = "https://" + url;
        }

        if (!URLUtil.isValidUrl(url)) {
            Toast.makeText(this, R.string.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the host is compared against the blocked list, so every path on a blocked host is
        // refused.
        if (BlockedHosts.get(this).contains(Uri.parse(url).getHost())) {
            Toast.makeText(this, R.string.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog dialog = LoadingDialog.newInstance(getString(R.string.dialog_title_validating_feed_url));
        //noinspection ConstantConditions
        dialog.show(getSupportFragmentManager(),
                LoadingDialog.TAG);
        // url is reassigned above, so the callback captures this final copy instead.
        final String link = url;
        Call call = AppUtils.newCall(new Request.Builder().url(url).build());
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Timber.d("onResponse: response = [" + response + "]");
                // The body is read here, off the UI thread; parseFeed hands the dialog and the
                // result to the UI thread.
                parseFeed(dialog, response, link, call);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e("onFailure: error validating feed URL, %s", e.getMessage());
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(FeedSearchActivity.this, R.string.toast_invalid_feed_url, Toast.LENGTH_SHORT)
                            .show();
                });
            }

            public void parseFeed(LoadingDialog dialog, Response response, final String link, Call call) {
                // The loading dialog closes as soon as a response arrives, whatever its outcome.
                runOnUiThread(dialog::dismiss);
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            SyndFeedInput input = new SyndFeedInput();
                            // Passing true asks XmlReader for lenient encoding detection.
                            SyndFeed feed = input.build(new XmlReader(body.byteStream(), true));
                            if (feed != null) {
                                String name = feed.getTitle();
                                // The feed title may be null, and the icon URL is null when the
                                // feed declares no icon.
                                String icon = feed.getIcon() != null ? feed.getIcon().getUrl() : null;
                                FeedSearchResult result = new FeedSearchResult()
                                        .setName(name)
                                        .setIcon(icon)
                                        .setLink(link);
                                runOnUiThread(() -> returnResult(result));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Timber.e("onResponse: error parsing rss feed, %s", e.getMessage());
                } finally {
                    // The response is closed on every path, including the early return after a
                    // parsed feed.
                    response.close();
                }
                // This is reached for unsuccessful responses, a missing body, a null feed or a
                // parse error; onFailure then logs, dismisses the dialog and shows the invalid-URL
                // toast.
                onFailure(call, new IOException("Invalid feed URL"));
            }
        };
        call.enqueue(callback);
    }

    @Override
    public void onSelected(Object dialog, FeedSearchResult item, int position) {
        // a tapped filter row returns its feed, as a tapped suggested feed does
        returnResult(item);
    }

    public void returnResult(FeedSearchResult item) {
        // The chosen feed goes back under the "feed" key with RESULT_OK, whether it came from a
        // suggestion, a filter result or an entered URL.
        setResult(RESULT_OK, new Intent().putExtra("feed", item));
        finish();
    }

    /**
     * Extends the search dialog adapter with a second kind of row. View type 0 shows the suggested
     * feeds in results with an icon and title, and type 1 shows filter results from the inherited
     * mItems as text rows.
     */
    public static class SearchResultAdapter extends SearchDialogAdapter<FeedSearchResult> {

        public final LayoutInflater inflater;
        public final RequestManager imageLoader;
        /**
         * These are the suggested feeds shown while mItems is empty; their count is the item count
         * in that state.
         */
        public final List<FeedSearchResult> results;
        public final OnItemClickListener<FeedSearchResult> clickListener;

        public SearchResultAdapter(Context context, int resource, List<FeedSearchResult> results, OnItemClickListener<FeedSearchResult> clickListener) {
            super(context, resource, null);
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = Glide.with(context);
            this.results = results;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // getItemCount and getItemViewType test mItems the same way, so every position shares one
            // view type: 1 when mItems is non-empty, 0 otherwise.
            return (mItems != null && mItems.size() != 0) ? super.getItemCount() : results.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (mItems != null && mItems.size() != 0) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                FeedSearchResult item = results.get(position);
                SuggestedViewHolder suggestedHolder = (SuggestedViewHolder) holder;
                imageLoader.load(item.getIcon())
                        .into(suggestedHolder.iconView);
                suggestedHolder.titleView.setText(item.getTitle());
                suggestedHolder.itemView.setOnClickListener(v -> {
                    // The position is read at click time, because the bound position can change
                    // after a rebind.
                    int adapterPos = holder.getBindingAdapterPosition();
                    clickListener.onItemClick(suggestedHolder.itemView, item, adapterPos);
                });
            } else if (itemViewType == 1) {
                FeedSearchResult item = mItems.get(position);
                if (mViewBinder != null) {
                    mViewBinder.bind(holder, item, position);
                }

                TextView textView = holder.getBaseView().findViewById(android.R.id.text1);
                // The theme's primary text color, set further down in the same bind, replaces this
                // color when text1 is found there.
                textView.setTextColor(getColor(R.color.searchDialogResultColor));

                // Matching parts of the title are highlighted only when a search tag exists and
                // highlighting is enabled in the base adapter.
                if (mSearchTag != null && mHighlightPartsInCommon) {
                    textView.setText(StringsHelper.highlightLCS(item.getTitle(), mSearchTag, getColor(R.color.searchDialogResultHighlightColor)));
                } else {
                    textView.setText(item.getTitle());
                }

                if (mSearchResultListener != null) {
                    // position is captured at bind time and passed to onSelected, which uses only
                    // the item.
                    holder.getBaseView().setOnClickListener(v -> mSearchResultListener.onSelected(null, item, position));
                }


                // Apply the theme's text colors
                textView = holder.itemView.findViewById(android.R.id.text1);
                // text1 is looked up again, this time from itemView. Whatever this block sets is
                // what the row ends up showing.
                if (textView != null) {
                    textView.setTextColor(AppUtils.getThemeColor(mContext, android.R.attr.textColorPrimary));
                    if (mSearchTag != null && mHighlightPartsInCommon) {
                        textView.setText(StringsHelper.highlightLCS(mItems.get(position).getTitle(), mSearchTag,
                                mContext.getResources().getColor(R.color.searchDialogResultHighlightColor)));
                    } else {
                        textView.setText(mItems.get(position).getTitle());
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            // Type 0 inflates the suggested-feed item layout. Every other type uses the inherited
            // mLayout with a base ViewHolder, which is also stored as the view's tag.
            if (viewType == 0) {
                holder = new SuggestedViewHolder(inflater.inflate(
                        R.layout.activity_feed_search_suggested_feed_item, parent, false));
            } else {

                View v = mLayoutInflater.inflate(mLayout, parent, false);
                v.setTag(new ViewHolder(v));
                holder = (ViewHolder) v.getTag();
            }
            return holder;
        }

        /**
         * Holds the icon and title views of a suggested-feed row, looked up once when the row is
         * created.
         */
        public static class SuggestedViewHolder extends SearchDialogAdapter.ViewHolder {

            public final ImageView iconView;

            public final TextView titleView;

            public SuggestedViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
            }
        }
    }
}
