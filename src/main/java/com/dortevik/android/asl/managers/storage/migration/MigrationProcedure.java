package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the database upgrade. MigrationWarden runs each step whose version is above the
 * stored database version, in version order, inside the upgrade transaction.
 */
public abstract class MigrationProcedure {

    /**
     * Changes the schema (or data) of db for this step.
     *
     * @param oldVersion the database version the upgrade started from
     */
    abstract void migrate(SQLiteDatabase db, int oldVersion);

    /**
     * @return true if the user has to log in again after this step
     */
    boolean isReloginNeeded() {
        return false;
    }
}
