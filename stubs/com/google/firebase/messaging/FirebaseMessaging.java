// Stand-in for Firebase Messaging (the registry's firebase-messaging needs the real firebase-common that the FirebaseApp stand-in replaces): keeps topic subscriptions locally.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The topics subscribed to, in order. */
    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Takes any string, whereas Firebase rejects topic names outside its allowed pattern.
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
