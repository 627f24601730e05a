/*
 * Sets up migration for a single legacy database name and maps that file to OfficeMigration.
 */
package com.dortevik.mobile.utilities.migration;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class MigrationHelper extends AbsMigrationHelper {
    public MigrationHelper(Context context) {
        super(context);
    }

    public static boolean isMigrationNeeded(Context context) {
        // A null or empty path means there is no legacy file, so no migration is needed.
        return !TextUtils.isEmpty(getOldDatabasePath(context));
    }

    @Override
    protected String[] getOldDbNames() {
        return new String[]{OfficeMigration.OLD_DATABASE_NAME};
    }

    /**
     * Returns the legacy database's absolute path, or null when the file does not exist.
     */
    private static String getOldDatabasePath(Context context) {
        String oldDatabasePath = getOldDatabasePath(context, OfficeMigration.OLD_DATABASE_NAME);

        if (!TextUtils.isEmpty(oldDatabasePath)) {
            final File dbFile = context.getDatabasePath(oldDatabasePath);
            if ((dbFile != null) && (dbFile.exists())) {
                oldDatabasePath = dbFile.getAbsolutePath();
            }
        }
        return oldDatabasePath;
    }

    @Override
    protected IMigration getMigrationType(String oldDatabasePath) {
        // Any path containing the legacy file name selects OfficeMigration; other paths yield
        // null, and startMigration stops.
        if (oldDatabasePath.contains("database.db")) {
            return new OfficeMigration(mContext);
        }
        return null;
    }
}
