package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for a Firebase Realtime Database reference: reads the node at its path from the local
 * JSON file (see FirebaseDatabase) and hands it to the listener.
 */
public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Answers at once on the calling thread; the real client calls back later, on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object node;
        try {
            String file = System.getProperty("quickfinder.firebase.file", "stubs/firebase-data.json");
            node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            listener.onCancelled(new DatabaseError("Database unavailable: " + e.getMessage()));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        for (String key : path.split("/")) {
            snapshot = snapshot.child(key);
        }
        listener.onDataChange(snapshot);
    }
}
