/*
 * postValue hands null to the main thread, so observers get one null once that runs.
 */
package app.common.lifecycle

import androidx.lifecycle.LiveData

/** A LiveData that holds null. */
class AbsentLiveData<T> : LiveData<T>() {
    init {
        postValue(null)
    }
}
