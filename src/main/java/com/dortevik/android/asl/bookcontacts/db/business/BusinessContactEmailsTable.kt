/*
 * Defines the SQL for the business contact emails table in two layouts. The V1 statement creates a
 * table under another name, without the account_extension and user_id columns. The V2 statement
 * creates TABLE_NAME with those two columns appended. CREATE_TABLE is the V2 statement, and the
 * drop statement removes the V1 table.
 */
package com.dortevik.android.asl.bookcontacts.db.business

class BusinessContactEmailsTable : UserContactTable() {
    companion object {
        const val KEY_EMAILS_TYPE = "contact_emails_type"
        const val KEY_EMAILS = "contact_emails"
        private const val BUSINESS_CONTACT_EMAIL_TABLE_COLUMNS_V1 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "contact_id TEXT, " +
                    "$KEY_EMAILS_TYPE TEXT, " +
                    "$KEY_EMAILS TEXT"

        /**
         * These column names must match the strings used in BusinessContactEmailsConverter. SQLite
         * assigns table_column_id.
         */
        private const val BUSINESS_CONTACT_EMAIL_TABLE_COLUMNS_V2 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "contact_id TEXT, " +
                    "$KEY_EMAILS_TYPE TEXT, " +
                    "$KEY_EMAILS TEXT, " +
                    "account_extension TEXT, " +
                    "user_id TEXT"

        private const val MY_OOMA_TABLE_NAME = "my_ooma_contact_emails_table"
        const val TABLE_NAME = "business_contact_emails_table"
        const val CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS $MY_OOMA_TABLE_NAME ($BUSINESS_CONTACT_EMAIL_TABLE_COLUMNS_V1)"
        const val CREATE_TABLE_V2 = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_EMAIL_TABLE_COLUMNS_V2)"
        const val CREATE_TABLE = CREATE_TABLE_V2
        const val DROP_OOMA_CONTACTS_EMAILS_TABLE_V1 = "DROP TABLE IF EXISTS $MY_OOMA_TABLE_NAME;"
    }
}
