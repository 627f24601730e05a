/*
 * Adds account_sso with default 0 and account_role_id with default -1 to account_table in one
 * transaction, so existing rows take those defaults.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class LoginSsoMigration : MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.beginTransaction()
		db.execSQL("ALTER TABLE account_table ADD COLUMN account_sso INTEGER DEFAULT 0;")
		db.execSQL("ALTER TABLE account_table ADD COLUMN account_role_id INTEGER DEFAULT -1;")
		db.setTransactionSuccessful()
		db.endTransaction()
	}

}
