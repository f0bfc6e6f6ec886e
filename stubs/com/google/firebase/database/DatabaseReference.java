/* Stand-in for Firebase's database reference: reads the tree from the JSON file named by
   the system property "firebase.database" and delivers the node at this path on the main thread. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());

    DatabaseReference(String path) {
        this.path = path == null ? "" : path;
    }

    /**
     * Unlike Firebase, which keeps the listener and calls it again on every change, this stub
     * reads the file once and posts a single onDataChange, or onCancelled when reading fails.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object node;
        try {
            node = readTree();
        } catch (Exception e) {
            DatabaseError error = new DatabaseError(e.toString());
            handler.postAtTime(() -> listener.onCancelled(error), listener, SystemClock.uptimeMillis());
            return listener;
        }
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        handler.postAtTime(() -> listener.onDataChange(snapshot), listener, SystemClock.uptimeMillis());
        return listener;
    }

    /** Drops a delivery not yet made to this listener. */
    public void removeEventListener(ValueEventListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    private static Object readTree() throws Exception {
        String file = System.getProperty("firebase.database");
        if (file == null || file.isEmpty()) {
            throw new IllegalStateException("system property firebase.database is not set");
        }
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new JSONTokener(text).nextValue();
    }
}
