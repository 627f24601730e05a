/*
 * Creates dynamic_numbers_table if it is missing, keyed by account number and holding each dynamic
 * number's id and value; this can run again safely.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class DynamicNumbersMigration : MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_numbers_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, dynamic_number_id TEXT, dynamic_number TEXT)")
	}

}
