// Stand-in for FirebaseApp: only remembers the application context, under whose files dir the
// local database and storage stand-ins keep their data. No Google services are contacted.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Keeps the application context of {@code context}. Each call replaces the previous one, so a
     * new Application (e.g. in the next Robolectric test) gets its own files dir.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Context app = context.getApplicationContext();
        FirebaseApp created = new FirebaseApp(app != null ? app : context);
        instance = created;
        return created;
    }

    /** The app from the last initializeApp; throws IllegalStateException before that. */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
