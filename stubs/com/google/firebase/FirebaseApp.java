// Stand-in for Firebase's app handle (com.google.firebase:firebase-common, not served on Maven
// Central). It only tells the other stand-ins which run of the app this is: each Android
// application instance (a start, a test) gets its own database, signed-in user and storage.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private FirebaseApp() {
    }

    /** The Android application of the current run, or null when none is running. */
    public static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
