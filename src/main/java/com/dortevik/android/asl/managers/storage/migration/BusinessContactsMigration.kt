/*
 * Creates four per-account tables for business contacts: a main contact record, its phone numbers,
 * its email addresses, and favorites. The number and email tables link back to a contact only
 * through matching account_number and contact_id text, with no foreign keys or indexes.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding Business  contacts services
 */
class BusinessContactsMigration : MigrationProcedure() {

    /**
     * Runs without a transaction, so each statement commits on its own; IF NOT EXISTS lets a
     * repeated run skip tables already present.
     */
    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.execSQL("CREATE TABLE IF NOT EXISTS my_ooma_contacts_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_name TEXT, " +
                "company TEXT, " +
                "department TEXT, " +
                "job_title TEXT, " +
                "notes TEXT, " +
                "addresses TEXT" +
                ")")
        db.execSQL("CREATE TABLE IF NOT EXISTS my_ooma_contact_numbers_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_number_type TEXT, " +
                "contact_number TEXT" +
                ")")
        db.execSQL("CREATE TABLE IF NOT EXISTS my_ooma_contact_emails_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "contact_id TEXT, " +
                "contact_emails_type TEXT, " +
                "contact_emails TEXT" +
                ")")


        // Favorites are scoped by both account_number and account_extension, unlike the three
        // contact tables above.
        db.execSQL("CREATE TABLE IF NOT EXISTS myooma_favorite_table (" +
                "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_number TEXT, " +
                "account_extension TEXT, " +
                "contact_id TEXT" +
                ")")
    }
}
