/*
 * Works only through the preference manager from the service registry, not the database it is
 * handed, so it has no transaction and nothing to roll back.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

/**
 * Copies the login client version preference from the old AbsLoginManager key to the new key.
 */
class AbsLoginManagerMigration : MigrationProcedure() {

    companion object {
        private const val OLD_KEY_LOGIN_MANAGER_CLIENT_VERSION =
            "com.dortevik.android.asl.managers.AbsLoginManager.KEY_LOGIN_CLIENT_VERSION"
    }

    /**
     * Reads the old key with a null fallback and writes whatever comes back, unchanged, under the
     * new key; the old key is left in place.
     */
    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        (ServiceManager.getInstance().getManager("preference") as IPreferenceManager)
            .let { preferenceManager ->
                preferenceManager.putString(
                    "login_manager_client_version",
                    preferenceManager.getString(OLD_KEY_LOGIN_MANAGER_CLIENT_VERSION, null)
                )
            }
    }

}
