/*
 * Adds the nullable account_faxes_enabled column to account_table; existing rows get null because
 * no default is given.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class FaxesFeatureMigration : MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.execSQL("ALTER TABLE account_table ADD COLUMN account_faxes_enabled INTEGER;")
	}

}
