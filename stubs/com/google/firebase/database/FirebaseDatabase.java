// Stand-in for Firebase Realtime Database: keeps records as JSON files on this machine, under
// <files dir>/firebase/database/<path>.json. Writes run on one background thread.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** One daemon thread, so writes happen in call order and never on the main thread. */
    final Executor io;

    private FirebaseDatabase() {
        ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "firebase-database-io");
            thread.setDaemon(true);
            return thread;
        });
        io = service;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }

    /** Root folder of the records; resolved on the io thread (getFilesDir may touch the disk). */
    File rootDir() {
        File files = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        return new File(new File(files, "firebase"), "database");
    }
}
