package com.dortevik.android.asl.managers.storage.migration;

/**
 * The database migration did not complete, so the stored data can't be used.
 */
public class MigrationFailException extends Exception {

    public MigrationFailException() {
        super("Database migration failed");
    }

    public MigrationFailException(String message) {
        super(message);
    }
}
