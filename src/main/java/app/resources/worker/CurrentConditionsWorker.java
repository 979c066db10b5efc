/*
 * Hands WorkManager a new library worker on each create call. That worker needs nothing beyond the
 * context and parameters, so this factory keeps no state.
 */
package app.resources.worker;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;

/** Builds com.belmerix.news.lib.worker.CurrentConditionsWorker for the app's worker factory. */
public final class CurrentConditionsWorker implements WorkerAssistedFactory<com.belmerix.news.lib.worker.CurrentConditionsWorker> {
    @Override
    public com.belmerix.news.lib.worker.CurrentConditionsWorker create(Context appContext, WorkerParameters params) {
        return new com.belmerix.news.lib.worker.CurrentConditionsWorker(appContext, params);
    }
}
