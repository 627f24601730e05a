/*
 * Makes no database change; upgrading past this step only forces a relogin.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

class PushProxyMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int version) {
        // nothing to do here
    }

    @Override
    boolean isReloginNeeded() {
        return true;
    }
}
