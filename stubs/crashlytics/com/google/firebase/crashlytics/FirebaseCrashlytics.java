/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here), a crash-reporting
 * service that is not rebuilt: the one instance keeps the custom keys and the collection consent that the app sets
 * and sends nothing.
 */
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private Boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCrashlyticsCollectionEnabled(Boolean enabled) {
        collectionEnabled = enabled;
    }
}
