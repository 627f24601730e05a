/*
 * Resets rating state after the upgrade. It zeroes ratings_counter on every account row, turns
 * call rating on in the stored configuration, and deletes four rating- and feedback-related
 * preference keys. All of this runs in postponeMigrate, and migrate is empty.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase
import com.dortevik.android.asl.config.managers.ConfigurationManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class NewRatingsMigration: MigrationProcedure(), PostponedMigrationProcedure {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {

    }

    override fun postponeMigrate(db: SQLiteDatabase, oldVersion: Int) {
        // There is no WHERE clause, so every account row is reset, not just the active one.
        db.execSQL("UPDATE account_table SET ratings_counter = '0'")

        val configurationManager: ConfigurationManager = ServiceManager.instance
            .getManager("configuration") as ConfigurationManager
        val configuration = configurationManager.configuration
        if(configuration != null) {
            configuration.setCallRating(true)
        }
        // When no configuration is loaded, both the flag change and the update are skipped.
        if(configuration != null) {
            configurationManager.updateConfiguration(configuration)
        }

        val preferenceManager = ServiceManager.instance
            .getManager("preference") as IPreferenceManager
        // The removals sit between startBatchMode and endBatchMode, so these two calls must stay
        // paired around them.
        preferenceManager.startBatchMode()

        preferenceManager.removeKey("key_ratings_dialog_ask_later")
        preferenceManager.removeKey("key_ratings_dialog_view_time")
        preferenceManager.removeKey("ratings_need_show")
        preferenceManager.removeKey("feedback_enabled")

        preferenceManager.endBatchMode()


    }
}
