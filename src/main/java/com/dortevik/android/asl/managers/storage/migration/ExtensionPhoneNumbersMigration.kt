/*
 * Adds an is_fax_number column to extension_phone_number_table; existing rows read 0 through the
 * default.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class ExtensionPhoneNumbersMigration: MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.execSQL("ALTER TABLE extension_phone_number_table ADD COLUMN is_fax_number INTEGER DEFAULT 0;")
	}

}
