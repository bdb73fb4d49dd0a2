// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served), a sign-in
// service: a plain stand-in, not a rebuilt one. It accepts any non-empty email and password,
// checks no password and keeps no accounts; the same email always gets the same uid. Each run of
// the app starts signed out.
package com.google.firebase.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
    }

    private static FirebaseAuth instance;
    private static Context instanceRun;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Context run = FirebaseApp.currentApplication();
        if (instance == null || instanceRun != run) {
            instance = new FirebaseAuth();
            instanceRun = run;
        }
        return instance;
    }

    /** The signed-in user, or null before sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // Empty input fails the returned task here; Firebase throws IllegalArgumentException from
        // the call itself.
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            source.setException(new IllegalArgumentException("Given String is empty or null"));
            return source.getTask();
        }
        String uid = UUID.nameUUIDFromBytes(email.trim().toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid);
        source.setResult(new AuthResult());
        return source.getTask();
    }
}
