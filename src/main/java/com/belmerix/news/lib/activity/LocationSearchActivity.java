/*
 * Lets the user pick a locality, either by typing a place query that is sent to an autocomplete
 * lookup or by reverse-geocoding the device's last known location, and returns the picked row's
 * admin area (or its locality when that is empty) to the caller as the "locality" extra with
 * RESULT_OK. Text changes post queryRunnable on the shared handler after a 300 ms pause, and the
 * location path calls searchPlaces directly. Both paths write the fields address and results, and
 * refreshAdapter rebuilds the whole list from those two fields. RxJava subscriptions collect in
 * disposables until onDestroy, and onPause cancels any pending debounced query.
 */
package com.belmerix.news.lib.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.appbar.AppBarLayout;
import com.belmerix.launcher3.geolocation.LocationResult;

import app.core.location.LocationRepository;
import app.core.widget.SimpleAdapterDataObserver;
import app.resources.R;
import app.resources.ui.BaseActivity;
import app.resources.ui.LocationAdapter;
import app.util.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationSearchActivity extends BaseActivity {

    /**
     * Held as one instance so that handler.removeCallbacks can cancel exactly the search posted
     * earlier; a fresh lambda on each call would not match the posted one.
     */
    public final Runnable queryRunnable = this::searchPlaces;
    public final Handler handler = new Handler();

    public LocationAdapter adapter;
    public Button allowButton;
    public FusedLocationProviderClient locationClient;
    public ProgressBar progressBar;
    /**
     * Most recent reverse-geocoded current location; when non-null it becomes the first row of the
     * list.
     */
    public Address address;
    /**
     * Latest autocomplete results; null until the first search finishes, and set to an empty list
     * when the search text is cleared.
     */
    public List<LocationResult> results;
    public ViewSwitcher viewSwitcher;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Query text read by searchPlaces; written by the text watcher (lowercased and trimmed) or
     * from the geocoded address in fetchCurrentLocation.
     */
    public String locality;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled is the default, so leaving by back or up returns no locality unless a row was
        // tapped.
        setResult(RESULT_CANCELED);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        adapter = new LocationAdapter(this, (view, item, position) -> {
            // Local variable that shadows the field, so tapping a row never changes the search
            // query; items other than result and current-location rows leave it null.
            String locality = null;

            if (item instanceof LocationAdapter.ResultItem) {
                final Address address = ((LocationAdapter.ResultItem) item).result.toAddress();
                if (!TextUtils.isEmpty(address.getAdminArea())) {
                    locality = address.getAdminArea();
                } else {
                    locality = address.getLocality();
                }
            } else if (item instanceof LocationAdapter.CurrentLocationItem) {
                final Address address = ((LocationAdapter.CurrentLocationItem) item).address;
                if (!TextUtils.isEmpty(address.getAdminArea())) {
                    locality = address.getAdminArea();
                } else {
                    locality = address.getLocality();
                }
            }

            // Only a non-empty value ends the screen; a row whose address has neither admin area
            // nor locality is ignored and the activity stays open.
            if (!TextUtils.isEmpty(locality)) {
                setResult(RESULT_OK, new Intent().putExtra("locality", locality));
                finish();
            }
        });

        // show the results list once the adapter has items, the instructions otherwise
        adapter.registerAdapterDataObserver(new SimpleAdapterDataObserver() {

            @Override
            public void onChanged() {
                viewSwitcher.setDisplayedChild(adapter.getItemCount() > 0 ? 1 : 0);
            }

        });

        // The observer above reads viewSwitcher, which is assigned only at the end of onCreate; it
        // fires from refreshAdapter, which runs from text or network callbacks after onCreate
        // returns.
        setContentView(R.layout.activity_location_search);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Applies the top system inset to the app bar once, through applyWindowInsets.
        appBarLayout.setOnApplyWindowInsetsListener((v, insets) -> applyWindowInsets(appBarLayout, v, insets));

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        final EditText editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // no-op
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Each edit cancels the pending search, so only text left unchanged for 300 ms is
                // queried; typing "bos" then "bost" within 300 ms yields one query for "bost".
                handler.removeCallbacks(queryRunnable);

                // Clearing the field drops the results but keeps the current-location row; with
                // one or two characters the pending search is cancelled and nothing new is
                // scheduled, so the list stays as it was.
                if (s.length() == 0) {
                    results = Collections.emptyList();
                    refreshAdapter();
                } else if (s.length() >= 3) {
                    locality = s.toString().toLowerCase().trim();
                    handler.postDelayed(queryRunnable, 300);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // no-op
            }
        });
        editText.requestFocus();

        // The permission state picks the instruction text, the allow button's visibility and which
        // ViewSwitcher child (0 instructions, 1 list) is shown first.
        final boolean hasPermission = AppUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        final View.OnClickListener onClickAllow = this::requestLocationPermission;

        final TextView textInstruction = findViewById(R.id.text_instruction);
        textInstruction.setText(
                hasPermission ? "Search for a location by\n city name or ZIP code" : "Enable Location access for\nlocal news in your current area");
        progressBar = findViewById(R.id.progress_bar);

        allowButton = findViewById(R.id.button_allow);
        allowButton.setOnClickListener(onClickAllow);
        allowButton.setVisibility(hasPermission ? View.GONE : View.VISIBLE);

        viewSwitcher = findViewById(R.id.view_switcher);
        viewSwitcher.setDisplayedChild(hasPermission ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the debounced search that has not started yet is cancelled; subscriptions already
        // running keep going until onDestroy disposes them.
        handler.removeCallbacks(queryRunnable);
    }

    // user has tapped the button to grant location permission
    public void requestLocationPermission(final View v) {
        // Request code 1000 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                LocationSearchActivity.this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                1000);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1000:
                // The results array can be empty when the permission request is interrupted, hence
                // the length check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowButton.setVisibility(View.INVISIBLE);

                    // True makes the geocoded place drive a search, not just refresh the
                    // current-location row.
                    fetchCurrentLocation(true);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // False only refreshes the current-location row; no search is started.
            fetchCurrentLocation(false);
        }
    }

    /**
     * Reads the cached last location, reverse-geocodes it on the io scheduler and keeps only the
     * first address. With selectAddress the locality (or sub-locality) becomes the query and
     * searchPlaces hides the progress bar when it finishes; otherwise the bar is hidden here and
     * the list is refreshed. Every outcome (failed task, null location, empty geocode, geocode
     * error) ends with the bar hidden.
     */
    public final void fetchCurrentLocation(final boolean selectAddress) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("onQueryLocation: location permission not granted");
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        final Task<Location> lastLocation = locationClient.getLastLocation();
        lastLocation.addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
            if (task.isSuccessful()) {
                final Location location = task.getResult();
                // The last location can be null when the device has no cached fix.
                if (location != null) {
                    disposables.add(LocationRepository
                            .getInstance(this)
                            .reverseGeocode(location.getLatitude(), location.getLongitude())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(addresses -> {
                                // no place at this point: hide the progress bar and leave the list as it is
                                if (addresses.isEmpty()) {
                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }
                                address = addresses.get(0).toAddress();

                                if (selectAddress) {
                                    // Prefers locality and then sub-locality, unlike the row click
                                    // handler, which prefers admin area.
                                    locality = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubLocality();

                                    searchPlaces();
                                } else {
                                    progressBar.setVisibility(View.GONE);

                                    refreshAdapter();
                                }
                            }, t -> {
                                progressBar.setVisibility(View.GONE);
                                logGeocodeError(t);
                            }));

                    // Skips the hide below; the bar stays visible until the geocode callback runs.
                    return;
                }
            }

            // Reached when the location task failed or returned no location.
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Declared with throws Exception so it can be called inside RxJava error consumers, whose
     * accept method allows checked exceptions.
     */
    public static void logGeocodeError(final Throwable t) throws Exception {
        Timber.e("onQueryLocation: error getting geocoding results, %s", t.getMessage());
    }

    public static void logAutocompleteError(final Throwable t) throws Exception {
        Timber.e("onQueryPlaces: error getting autocomplete results, %s", t.getMessage());
    }

    /**
     * Order is current-location row, then result rows, then a footer added only when there are
     * results. Example: an address and 2 results give 4 items; no address and an empty list give 0
     * items, and the observer then shows the instructions.
     */
    public final void refreshAdapter() {
        final ArrayList<LocationAdapter.Item> items = new ArrayList<>();
        if (address != null) {
            items.add(adapter.new CurrentLocationItem(address));
        }
        if (results != null && results.size() > 0) {
            for (final LocationResult place : results) {
                items.add(adapter.new ResultItem(place));
            }

            items.add(adapter.new FooterItem());
        }

        // The list is replaced as a whole, and notifyDataSetChanged triggers the observer that
        // switches the view.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Queries autocomplete with the current locality and 10 as its second argument, then stores
     * the results and rebuilds the list. Earlier searches are not cancelled, so when requests
     * overlap the response that arrives last decides what is shown.
     */
    public final void searchPlaces() {
        disposables.add(LocationRepository.getInstance(this)
                .places
                .autocomplete(locality, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(locationResults -> {
                    progressBar.setVisibility(View.GONE);

                    results = locationResults;

                    refreshAdapter();
                }, t -> {
                    progressBar.setVisibility(View.GONE);
                    logAutocompleteError(t);
                }));
    }

    /**
     * Removes its own listener first so the padding is set only once, then pads the app bar by the
     * top system inset; the insets are returned unconsumed so other views still receive them.
     */
    public static WindowInsets applyWindowInsets(final AppBarLayout appBarLayout, final View v, final WindowInsets insets) {
        appBarLayout.setOnApplyWindowInsetsListener(null);
        appBarLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);

        return insets;
    }

}
