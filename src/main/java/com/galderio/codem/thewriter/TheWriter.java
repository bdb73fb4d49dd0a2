/*
 * Application subclass that sets up the database once, before any activity uses it.
 */
package com.galderio.codem.thewriter;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class TheWriter extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        // Turns on disk persistence, which must happen before any other use of the database
        // instance; doing it in Application.onCreate satisfies that, and the keepSynced calls rely
        // on it.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
