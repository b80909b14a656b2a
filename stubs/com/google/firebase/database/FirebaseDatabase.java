/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: an in-process
 * database holding the tree of a JSON export, the file that the system property firebase.export
 * names. See DatabaseReference.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
