/*
 * After the upgrade, checks for an active account row and, if one exists, records through the
 * configuration manager that onboarding permissions were shown. migrate does nothing, so the check
 * runs only in postponeMigrate.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.storage.EncryptionFailException

class OnboardingPermissionsMigration : MigrationProcedure(), PostponedMigrationProcedure {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        //do nothing here
    }

    @Throws(EncryptionFailException::class)
    override fun postponeMigrate(db: SQLiteDatabase, oldVersion: Int) {
        checkNeedShowOnboardingPermissions(db)
    }

    private fun checkNeedShowOnboardingPermissions(db: SQLiteDatabase){
        var cursor: Cursor? = null
        try {
            // Only the existence of an active row matters, and its columns are never read. With no
            // active account, the configuration is left untouched.
            cursor = db.rawQuery("SELECT * FROM account_table WHERE account_active =?", arrayOf("1"))
            if (cursor != null && cursor.moveToNext()) {
                val configurationManager =
                    ServiceManager.instance.getManager("configuration") as IConfigurationManager
                configurationManager.setOnboardingPermissionsShown()
            }
        } finally {
            cursor?.close()
        }
    }

}
