/*
 * Stand-in for the Firebase core library (FirebaseApp), which is not built here: no project
 * configuration exists on this machine. Only the member the app calls. initializeApp never throws;
 * it keeps the application context for the other Firebase stand-ins.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Creates the default app once; later calls return the same one. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /** For the messaging stand-in: the context given to initializeApp, or null before it. */
    public static synchronized Context getDefaultContext() {
        return defaultApp == null ? null : defaultApp.context;
    }
}
