/*
 * Keeps text in one file across calls: append adds to its end, current returns everything written
 * so far, and clear deletes the file. All three are synchronized on the instance, so on one object
 * a read never overlaps an append. I/O failures are logged and swallowed, never thrown.
 */
package co.alrotor.storage;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Appends text to one file and reads it back whole, for data recorded while a half is played.
 */
public class StreamingDataStorage {
    private static final String TAG = "StreamingDataStorage";
    private final File file;

    protected StreamingDataStorage(String fullPath) {
        this.file = new File(fullPath);
    }

    public synchronized void append(String text) {
        // Each call opens the file in append mode and closes it again, so every write is flushed
        // before the lock is released.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "Problem appending to " + file, e);
        }
    }

    /**
     * Returns "" when nothing has been recorded.
     */
    public synchronized String current() {
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Problem reading " + file, e);
            return "";
        }
    }

    public synchronized void clear() {
        file.delete();
    }
}
