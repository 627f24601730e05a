package com.dortevik.android.asl.network;

import com.dortevik.android.asl.utils.ASLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying and quiet closing of streams (media downloads and uploads).
 */
public final class StreamUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private StreamUtils() {
    }

    /**
     * Copies the whole input into the output and flushes it. Neither stream is closed.
     *
     * @return the count of bytes copied
     */
    public static long writeInputStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
        }
        output.flush();
        return total;
    }

    /** Closes the stream; null and close errors are ignored (logged). */
    public static void closeInputStream(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            ASLog.w("StreamUtils: can't close input stream: " + e.getMessage());
        }
    }

    /** Closes the stream; null and close errors are ignored (logged). */
    public static void closeOutputStream(OutputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            ASLog.w("StreamUtils: can't close output stream: " + e.getMessage());
        }
    }
}
