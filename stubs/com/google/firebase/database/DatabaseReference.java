// Stand-in for Firebase Realtime Database references: keeps records as JSON files on this
// machine (one file per record: <files dir>/firebase/database/<parent path>/<key>.json) and
// answers with real com.google.android.gms.tasks Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

public class DatabaseReference {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime = -1L;
    private static long pushCounter;

    private final FirebaseDatabase database;
    /** Segments joined by '/', no leading or trailing '/'; "" is the root. */
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String sub = normalize(pathString);
        if (sub.isEmpty()) {
            return this;
        }
        return new DatabaseReference(database, path.isEmpty() ? sub : path + "/" + sub);
    }

    /** A child with a new unique, time-sortable, file-name-safe 20-character key. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        if (path.isEmpty()) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes the value (a Map of JSON-able values, or a String, Number or Boolean) as this
     * record's JSON file; null deletes the file. The value is converted at once, then written on
     * the io thread; the task fails with the IOException (or other exception) if it can't be.
     */
    public Task<Void> setValue(Object value) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String json;
        try {
            if (path.isEmpty()) {
                throw new IllegalStateException("the stand-in can't write the root");
            }
            json = value == null ? null : toJson(value);
        } catch (JSONException | RuntimeException e) {
            source.setException(e);
            return source.getTask();
        }
        database.io.execute(() -> {
            try {
                write(new File(database.rootDir(), path + ".json"), json);
                source.setResult(null);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static void write(File file, String json) throws IOException {
        if (json == null) {
            if (file.exists() && !file.delete()) {
                throw new IOException("could not delete " + file);
            }
            return;
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileNotFoundException("could not create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof Number) {
            return JSONObject.numberToString((Number) value);
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        throw new IllegalArgumentException("unsupported value type " + value.getClass().getName());
    }

    /** Drops empty segments; rejects segments with characters Firebase keys can't hold. */
    static String normalize(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("path");
        }
        StringBuilder result = new StringBuilder();
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            for (int i = 0; i < segment.length(); i++) {
                char c = segment.charAt(i);
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                    throw new IllegalArgumentException("invalid path segment: " + segment);
                }
            }
            if (result.length() > 0) {
                result.append('/');
            }
            result.append(segment);
        }
        return result.toString();
    }

    /**
     * 8 characters of milliseconds, 4 of a per-millisecond counter, 8 random. The alphabet is in
     * ASCII order, so keys sort by creation time (in this process even within one millisecond).
     */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else if (++pushCounter >= (1L << 24)) {
            lastPushTime++;
            pushCounter = 0;
        }
        StringBuilder key = new StringBuilder(20);
        append(key, lastPushTime, 8);
        append(key, pushCounter, 4);
        append(key, RANDOM.nextLong(), 8);
        return key.toString();
    }

    private static void append(StringBuilder out, long value, int chars) {
        for (int i = chars - 1; i >= 0; i--) {
            out.append(PUSH_CHARS.charAt((int) ((value >>> (6 * i)) & 63)));
        }
    }
}
