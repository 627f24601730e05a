package com.dortevik.android.asl.managers.storage;

/**
 * SQLite has no boolean type: booleans are stored as 1 (true) and 0 (false).
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }
}
