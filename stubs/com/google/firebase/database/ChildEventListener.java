// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served):
// see FirebaseDatabase.
package com.google.firebase.database;

/** Hears the children of a query one by one; previousChildName is the key of the sibling before. */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
