/*
 * Gives location data two ways. getLastLocation reads the fused provider's last position on each
 * subscription. The Retrofit Places service, built per instance over the shared HTTP client with
 * Gson and RxJava 2 adapters, answers autocomplete and reverse-geocode queries, and reverseGeocode
 * forwards to it.
 */
package app.core.location;

import android.content.Context;
import android.location.Location;

import com.belmerix.launcher3.app.HttpClientInitializer;
import com.belmerix.launcher3.geolocation.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app's one location source: the device's last location, and the places service. */
public class LocationRepository {

    /** The places service: suggestions for typed text, and the places at a point. */
    public interface Places {
        /**
         * Paths are relative, so they resolve under the base URL, which must end in a slash.
         */
        @GET("autocomplete")
        Single<List<LocationResult>> autocomplete(@Query("q") String query, @Query("limit") int limit);

        @GET("reverse")
        Single<List<LocationResult>> reverseGeocode(@Query("lat") double latitude, @Query("lon") double longitude);
    }

    public final Places places;
    private final Context context;

    private LocationRepository(Context context) {
        this.context = context;
        // Built on each construction, and getInstance constructs every time, so each call makes a
        // new service.
        places = new Retrofit.Builder()
                .baseUrl("https://places.example/api/")
                .client(HttpClientInitializer.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Places.class);
    }

    public static LocationRepository getInstance(Context context) {
        return new LocationRepository(context.getApplicationContext());
    }

    /** The device's last known position; an error when there is none. Blocks: subscribe off the main thread. */
    public Observable<LocationResult> getLastLocation() {
        // fromCallable is cold and reruns per subscription. Tasks.await throws if called on the
        // main thread. Any thrown exception, including a null location failing on getLatitude,
        // reaches the subscriber as onError.
        return Observable.fromCallable(() -> {
            Location location = Tasks.await(LocationServices.getFusedLocationProviderClient(context).getLastLocation());
            LocationResult result = new LocationResult();
            result.latitude = location.getLatitude();
            result.longitude = location.getLongitude();
            return result;
        });
    }

    /**
     * A non-2xx reply reaches the Single as an HttpException from the RxJava adapter.
     */
    public Single<List<LocationResult>> reverseGeocode(double latitude, double longitude) {
        return places.reverseGeocode(latitude, longitude);
    }
}
