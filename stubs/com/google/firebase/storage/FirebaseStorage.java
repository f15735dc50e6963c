// Stand-in for Firebase Cloud Storage: keeps uploaded bytes as files on this machine, under
// <files dir>/firebase/storage/<path>. File work runs on one background thread.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    /** One daemon thread, so uploads happen in call order and never on the main thread. */
    final Executor io;

    private FirebaseStorage() {
        ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "firebase-storage-io");
            thread.setDaemon(true);
            return thread;
        });
        io = service;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Root folder of the stored objects; resolved on the io thread (getFilesDir may touch the disk). */
    File rootDir() {
        File files = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        return new File(new File(files, "firebase"), "storage");
    }
}
