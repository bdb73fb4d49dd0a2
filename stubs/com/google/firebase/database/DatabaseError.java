// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served):
// see FirebaseDatabase. The in-process database refuses no read, so no error is ever reported.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
