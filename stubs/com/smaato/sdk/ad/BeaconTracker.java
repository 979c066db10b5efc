// Stand-in for Smaato's BeaconTracker (not served): fires a GET at each beacon URL through the given client, off the main thread.
package com.smaato.sdk.ad;

import android.os.AsyncTask;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.log.Logger;
import com.smaato.sdk.net.Call;
import com.smaato.sdk.net.Request;
import com.smaato.sdk.net.Response;

import java.io.IOException;

public class BeaconTracker {
    private final Call.Factory callFactory;

    public BeaconTracker(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    /** Starts the requests at once; the flow only completes. */
    public Flow<Void> track(String... urls) {
        for (String url : urls) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try (Response ignored = callFactory.newCall(Request.get(url)).execute()) {
                    // only the request matters
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            });
        }
        return Flow.just();
    }
}
