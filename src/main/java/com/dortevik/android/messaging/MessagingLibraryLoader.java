/*
 * Loads the native messaging library and records the outcome; load is synchronized, so two threads
 * cannot attempt loading at once.
 */
package com.dortevik.android.messaging;

public class MessagingLibraryLoader {
    public enum State {
        NOT_LOADED,
        LOADED,
        UNSUPPORTED
    }

    private static State state = State.NOT_LOADED;

    public static synchronized State load() {
        // Only LOADED skips the attempt, so after UNSUPPORTED every call retries loading.
        if (state != State.LOADED) {
            try {
                System.loadLibrary("mm-lib");

                state = State.LOADED;
            } catch (UnsatisfiedLinkError e) {
                state = State.UNSUPPORTED;
            }
        }

        return state;
    }
}
