package com.dortevik.android.asl.managers.storage;

/**
 * Stored data can't be read back (for example a stored password is damaged).
 */
public class DataCorruptedException extends Exception {

    public DataCorruptedException() {
        super();
    }

    public DataCorruptedException(String message) {
        super(message);
    }
}
