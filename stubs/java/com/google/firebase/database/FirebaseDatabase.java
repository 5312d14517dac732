/*
 * Stand-in for Firebase's Realtime Database client, which no registry serves here: one in-memory
 * tree holds the whole database for the process, as the server would. Only the members that the
 * app calls are here.
 */
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole database: nested maps in key order, with values at the leaves; null when empty. */
    static Object data;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
