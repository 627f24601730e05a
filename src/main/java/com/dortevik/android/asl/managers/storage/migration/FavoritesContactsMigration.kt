/*
 * Creates two favorites tables if they are missing: extension favorites and shared favorites. Each
 * is keyed by account number and extension.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class FavoritesContactsMigration : MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		// Both tables are created inside one transaction, which is marked successful only after
		// both statements have run.
		db.beginTransaction()

		db.execSQL("CREATE TABLE IF NOT EXISTS extension_favorite_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_favorite_extension TEXT )")
		db.execSQL("CREATE TABLE IF NOT EXISTS shared_favorite_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_name TEXT, key_number TEXT )")

		db.setTransactionSuccessful()
		db.endTransaction()
	}

}
