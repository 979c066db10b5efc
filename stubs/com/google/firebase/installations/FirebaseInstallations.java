// Stand-in for Firebase Installations (not served): one random installation id per app, made locally.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;
    private static FirebaseApp instanceApp;
    /**
     * Made afresh each process, whereas Firebase persists the id across launches.
     */
    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstallations getInstance(FirebaseApp app) {
        if (instance == null || instanceApp != app) {
            instance = new FirebaseInstallations();
            instanceApp = app;
        }
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
