// Stand-in for Firebase's FirebaseApp (not served): holds the default app locally, talks to no server.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static synchronized FirebaseApp getInstance() {
        for (FirebaseApp app : apps) {
            if (DEFAULT_APP_NAME.equals(app.name)) return app;
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static FirebaseApp initializeApp(Context context) {
        // Here a second call throws and a missing resource gives null options; Firebase instead
        // returns the existing default app, or null without options.
        return initializeApp(context, FirebaseOptions.fromResource(context));
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        for (FirebaseApp app : apps) {
            if (DEFAULT_APP_NAME.equals(app.name)) throw new IllegalStateException("FirebaseApp name [DEFAULT] already exists!");
        }
        FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME, options);
        apps.add(app);
        return app;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
