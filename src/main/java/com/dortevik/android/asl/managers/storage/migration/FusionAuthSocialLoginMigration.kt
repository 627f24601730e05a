/*
 * Adds two nullable text columns to account_table, account_iam_login and account_iam_password,
 * inside one transaction.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class FusionAuthSocialLoginMigration : MigrationProcedure() {

	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.beginTransaction()
		db.execSQL("ALTER TABLE account_table ADD COLUMN account_iam_login TEXT;")
		db.execSQL("ALTER TABLE account_table ADD COLUMN account_iam_password TEXT;")
		db.setTransactionSuccessful()
		db.endTransaction()
	}

}
