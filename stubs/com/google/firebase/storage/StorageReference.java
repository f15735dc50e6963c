// Stand-in for Firebase Cloud Storage references: keeps uploaded bytes as files on this machine
// (<files dir>/firebase/storage/<path>), gives file:// download URLs, and answers with real
// com.google.android.gms.tasks Tasks.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StorageReference {

    /** The result of a finished upload (an UploadTask's snapshot in the real API). */
    public static final class UploadSnapshot {
        UploadSnapshot() {
        }
    }

    private final FirebaseStorage storage;
    /** Segments joined by '/', no leading or trailing '/'; "" is the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String sub = normalize(pathString);
        if (sub.isEmpty()) {
            return this;
        }
        return new StorageReference(storage, path.isEmpty() ? sub : path + "/" + sub);
    }

    /**
     * Stores a copy of the bytes as this object's file, replacing any earlier one. The task fails
     * with the IOException (or other exception) if the file can't be written.
     */
    public Task<UploadSnapshot> putBytes(byte[] bytes) {
        final TaskCompletionSource<UploadSnapshot> source = new TaskCompletionSource<>();
        if (bytes == null || path.isEmpty()) {
            source.setException(new IllegalArgumentException(
                    bytes == null ? "bytes is null" : "the stand-in can't write the root"));
            return source.getTask();
        }
        final byte[] data = bytes.clone();
        storage.io.execute(() -> {
            try {
                File file = new File(storage.rootDir(), path);
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("could not create " + dir);
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                source.setResult(new UploadSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** A file:// Uri of the stored object; fails with FileNotFoundException if none is stored. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        storage.io.execute(() -> {
            try {
                File file = new File(storage.rootDir(), path);
                if (path.isEmpty() || !file.isFile()) {
                    throw new FileNotFoundException("no object at '" + path + "'");
                }
                source.setResult(Uri.fromFile(file));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Drops empty segments; rejects "." and ".." so no path leaves the storage folder. */
    private static String normalize(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("path");
        }
        StringBuilder result = new StringBuilder();
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..") || segment.indexOf('\0') >= 0) {
                throw new IllegalArgumentException("invalid path segment: " + segment);
            }
            if (result.length() > 0) {
                result.append('/');
            }
            result.append(segment);
        }
        return result.toString();
    }
}
