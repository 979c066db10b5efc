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

import app.launcher.base.ScreenNameHost;
import app.launcher.dialog.LoadingDialog;
import app.launcher.dialog.TextInputDialog;
import app.launcher.prefs.PreferenceStore;
import app.launcher.recycler.ItemClickListener;
import app.launcher.recycler.SpacingDecoration;
import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.blocklist.BlockedHosts;
import app.resources.data.feeds.SuggestedFeeds;
import app.resources.search.SuggestionFilter;
import app.resources.search.SuggestionSpanSizeLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import k.b.q.l0;

import u.j0;
import u.k0;
import u.n0.g.e;

/**
 * Lets the user pick a suggested feed or enter a feed URL. A choice is returned as a
 * FeedSearchResult under the "feed" extra with RESULT_OK.
 */
public class FeedSearchActivity extends ScreenNameHost
        implements
        Filterable,
        r.a.a.e.d_2<FeedSearchResult> {

    public final Handler handler = new Handler();
    public boolean nightMode;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SearchResultAdapter adapter;
    public SuggestionFilter suggestionFilter;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(q.a.a.a.g.a(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set right after finish() so it applies to this close.
        overridePendingTransition(AnimRes.slide_in_up, AnimRes.slide_out_down);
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
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(nightMode ? StyleRes.Theme_FeedSearch_Dark : StyleRes.Theme_FeedSearch);
        overridePendingTransition(AnimRes.slide_in_up, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        // Cancelled is the default result; only returnResult sets RESULT_OK. Back, or a tap on the
        // root view, therefore returns cancelled.
        setResult(RESULT_CANCELED);

        // Tapping a suggested feed returns it as-is, without the URL validation done for typed
        // URLs.
        adapter = new SearchResultAdapter(this, android.R.layout.simple_list_item_1, SuggestedFeeds.get(this), (v, item, position) -> returnResult(item));
        suggestionFilter = new SuggestionFilter(this, this::showSuggestions);
        suggestionFilter.baseFilter = new r.a.a.e.c() {
        };


        setContentView(LayoutRes.activity_feed_search);
        findViewById(IdRes.root).setOnClickListener(v -> finish());
        findViewById(IdRes.overflow).setOnClickListener(this::showOverflowMenu);
        searchInput = findViewById(IdRes.txt_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-runs the filter, and matches arrive through
                // showSuggestions.
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        progressBar = findViewById(IdRes.progress);
        recyclerView = findViewById(IdRes.rv_items);
        int padding = d.n.a.a.d.i.k_2.O(8);
        // The same value pads the list and spaces its items.
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.g(new SpacingDecoration(padding));
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        // The span lookup is installed only when the layout supplies a GridLayoutManager.
        if (lm != null) {
            lm.N = new SuggestionSpanSizeLookup(adapter, lm.I);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchInput.requestFocus();
    }

    public void showSuggestions(ArrayList suggestions) {
        adapter.l = this;
        // The adapter uses the current query when it highlights matches.
        adapter.n = searchInput.getText().toString();
        // A non-empty list switches the adapter to filter rows; a null or empty one shows the
        // suggested feeds again.
        adapter.i = suggestions;
        adapter.notifyDataSetChanged();
    }

    public void showOverflowMenu(View v) {
        l0 popup = new l0(this, v);
        int menuCid = MenuRes.dialog_feed_search;
        new k.b.p.f(popup.a_5).inflate(menuCid, popup.b);
        popup.e = this::onPopupMenuItem;
        if (!popup.d.f()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    /**
     * The list and the progress bar are never visible together. The null checks let this run
     * before onCreate has found the views.
     */
    public void setLoading(boolean loading) {
        if (recyclerView != null) {
            recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public boolean onPopupMenuItem(MenuItem item) {
        int itemCid = item.getItemId();
        // Only the enter-URL item is handled; returning false leaves other items to default
        // handling.
        if (itemCid == IdRes.item_enter_url) {
            TextInputDialog.newInstance("Enter a URL",
                    "https://www.example.com/rss.xml",
                    null,
                    nightMode ? StyleRes.AppAlertDialogStyle_Dark : StyleRes.AppAlertDialogStyle,
                    this::validateAndAddFeed)
                    .N0(t(), TextInputDialog.TAG);
            return true;
        } else return false;
    }

    public final void validateAndAddFeed(String url) {
        // Null and empty input are rejected before any scheme is added.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, StringIds.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!URLUtil.isNetworkUrl(url)) {
            url = "https://" + url;
        }

        if (!URLUtil.isValidUrl(url)) {
            Toast.makeText(this, StringIds.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the host is compared, so scheme and path do not matter here.
        if (BlockedHosts.get(this).contains(Uri.parse(url).getHost())) {
            Toast.makeText(this, StringIds.toast_invalid_feed_url, Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog dialog = LoadingDialog.newInstance(getString(StringIds.dialog_title_validating_feed_url));
        //noinspection ConstantConditions
        dialog.N0(t(),
                LoadingDialog.TAG);
        // The link is captured after the scheme prefix, so the returned result carries the
        // prefixed URL.
        final String link = url;
        u.f call = d.n.a.a.d.i.k_2.J(url);
        u.g callback = new u.g() {
            @Override
            public void a(u.f call, j0 response) {
                z.a.a.d_5.a("onResponse: response = [" + response + "]");
                // The response is handled on the UI thread because it touches the dialog and the
                // activity.
                runOnUiThread(() -> parseFeed(dialog, response, link, call));

            }

            @Override
            public void b(u.f call, IOException e) {
                z.a.a.d_5.b("onFailure: error validating feed URL, %s", e.getMessage());
                runOnUiThread(() -> {
                    dialog.G0();
                    Toast.makeText(FeedSearchActivity.this, StringIds.toast_invalid_feed_url, Toast.LENGTH_SHORT)
                            .show();
                });
            }

            public void parseFeed(LoadingDialog dialog, j0 response, final String link, u.f call) {
                dialog.G0();
                try {
                    // A non-success response, a null body, a null feed, or a parse exception all
                    // fall through to the failure path below.
                    if (response.q()) {
                        k0 body = response.k;
                        if (body != null) {
                            SyndFeedInput input = new SyndFeedInput();
                            // The true flag makes Rome's XmlReader lenient about the declared
                            // encoding.
                            SyndFeed feed = input.build(new XmlReader(body.byteStream(), true));
                            if (feed != null) {
                                String name = feed.getTitle();
                                // A feed without an icon gives a null icon URL.
                                String icon = feed.getIcon() != null ? feed.getIcon().getUrl() : null;
                                FeedSearchResult result = new FeedSearchResult()
                                        .setName(name)
                                        .setIcon(icon)
                                        .setLink(link);
                                returnResult(result);
                                // Returning here skips the failure call below.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    z.a.a.d_5.b("onResponse: error parsing rss feed, %s", e.getMessage());
                }
                // Reuses the failure callback, which shows the invalid-URL toast on the UI thread.
                b(call, new IOException("Invalid feed URL"));
            }
        };
        ((e) call).v(callback);
    }

    public void returnResult(FeedSearchResult item) {
        setResult(RESULT_OK, new Intent().putExtra("feed", item));
        finish();
    }

    public static class SearchResultAdapter extends r.a.a.d.b<FeedSearchResult> {

        public final LayoutInflater inflater;
        public final d.h.a.k_2 imageLoader;
        public final List<FeedSearchResult> results;
        public final ItemClickListener<FeedSearchResult> clickListener;

        public SearchResultAdapter(Context context, int resource, List<FeedSearchResult> results, ItemClickListener<FeedSearchResult> clickListener) {
            super(context, resource, null);
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = d.n.a.a.d.i.k_2.e2(context);
            this.results = results;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // getItemCount and getItemViewType test i the same way, so every position shares one
            // view type: 1 when i is non-empty, 0 otherwise.
            return (i != null && i.size() != 0) ? super.getItemCount() : results.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (i != null && i.size() != 0) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(b_2 holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                // In type 0 the count equals results.size(), so the position indexes results
                // directly.
                FeedSearchResult item = results.get(position);
                SuggestedViewHolder vp = (SuggestedViewHolder) holder;
                imageLoader.n(item.getIcon())
                        .O(vp.iconView);
                vp.titleView.setText(item.getTitle());
                vp.itemView.setOnClickListener(v -> {
                    // The position is read at click time rather than bind time, so it reflects
                    // changes since binding.
                    int adapterPos = holder.getBindingAdapterPosition();
                    clickListener.onItemClick(vp.itemView, item, adapterPos);
                });
            } else if (itemViewType == 1) {
                r.a.a.e.e item = i.get(position);
                if (m != null) {
                    ((r.a.a.d.b.a) m).a(holder, item, position);
                }

                TextView textView = holder.t.findViewById(android.R.id.text1);
                textView.setTextColor(e(r.a.a.a.searchDialogResultColor));

                if (n != null && o) {
                    textView.setText(r.a.a.c.a(item.getTitle(), n, e(r.a.a.a.searchDialogResultHighlightColor)));
                } else {
                    textView.setText(item.getTitle());
                }

                if (l != null) {
                    holder.t.setOnClickListener(new r.a.a.d.a(this, item, position));
                }


                // Apply the theme's text colors
                textView = (TextView) holder.itemView.findViewById(android.R.id.text1);
                if (textView != null) {
                    textView.setTextColor(d.n.a.a.d.i.k_2.X(h, android.R.attr.textColorPrimary));
                    if (n != null && o) {
                        textView.setText(r.a.a.c.a(i.get(position).getTitle(), n,
                                h.getResources().getColor(ColorRes.searchDialogResultHighlightColor)));
                    } else {
                        textView.setText(i.get(position).getTitle());
                    }
                }
            }
        }

        @Override
        public b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
            b_2 holder = null;
            // Type 0 inflates the suggested-feed row. Other types inflate the layout given to the
            // superclass, with the holder kept as the view's tag.
            if (viewType == 0) {
                holder = new SuggestedViewHolder(inflater.inflate(
                        LayoutRes.activity_feed_search_suggested_feed_item, parent, false));
            } else {

                View v = j.inflate(k, parent, false);
                v.setTag(new b_2(v));
                holder = (b_2) v.getTag();
            }
            return holder;
        }

        public static class SuggestedViewHolder extends r.a.a.d.b.b_2 {

            public final ImageView iconView;

            public final TextView titleView;

            public SuggestedViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(IdRes.icon);
                titleView = itemView.findViewById(IdRes.title);
            }
        }
    }
}
