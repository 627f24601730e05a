/*
 * Swaps the three older contacts tables for business tables in one transaction. It drops the old
 * ones, discarding their rows, then creates contact, email and number tables that add
 * account_extension and user_id, plus contact_last_name for contacts. The favorites table is left
 * untouched.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Replaces the old contacts tables with the business contacts tables.
 */
class BusinessContactsTableMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        // Drops and creates commit together only because setTransactionSuccessful is called before
        // endTransaction; without that mark, endTransaction rolls all of them back.
        db.beginTransaction()
        // DROP IF EXISTS lets this run on databases where the older contacts tables were never
        // created.
        db.execSQL("DROP TABLE IF EXISTS my_ooma_contacts_table;")
        db.execSQL("DROP TABLE IF EXISTS my_ooma_contact_emails_table;")
        db.execSQL("DROP TABLE IF EXISTS my_ooma_contact_numbers_table;")

        // The new table names differ from the dropped ones, so IF NOT EXISTS only skips creation
        // when a business table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS business_contacts_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_name TEXT, " +
                "company TEXT, " +
                "department TEXT, " +
                "job_title TEXT, " +
                "notes TEXT, " +
                "addresses TEXT, " +
                "account_extension TEXT, " +
                "user_id TEXT, " +
                "contact_last_name TEXT" +
                ")")
        db.execSQL("CREATE TABLE IF NOT EXISTS business_contact_emails_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_emails_type TEXT, " +
                "contact_emails TEXT, " +
                "account_extension TEXT, " +
                "user_id TEXT" +
                ")")
        db.execSQL("CREATE TABLE IF NOT EXISTS business_contact_numbers_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_number_type TEXT, " +
                "contact_number TEXT, " +
                "account_extension TEXT, " +
                "user_id TEXT" +
                ")")
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
