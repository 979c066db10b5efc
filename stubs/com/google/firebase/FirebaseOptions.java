// Stand-in for Firebase's FirebaseOptions (not served): the application id read from the google_app_id string.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Null when the app has no google_app_id string resource. */
    public static FirebaseOptions fromResource(Context context) {
        // Only google_app_id is read; Firebase also reads the API key.
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        return id == 0 ? null : new FirebaseOptions(context.getString(id));
    }

    public String getApplicationId() {
        return applicationId;
    }
}
