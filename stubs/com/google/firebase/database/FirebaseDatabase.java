package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (its server can't be reached here). The
 * database is a local JSON file named by the system property quickfinder.firebase.file (default
 * stubs/firebase-data.json); a reference path such as "apps/quickfinder" walks its objects.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
