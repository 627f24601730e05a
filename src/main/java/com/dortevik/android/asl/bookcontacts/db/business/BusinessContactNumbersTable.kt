/*
 * Holds the schema for stored contact numbers: column keys plus create and drop statements for two
 * schema versions. V1 creates a table under a different name with only account, contact, type and
 * number columns. V2 creates TABLE_NAME and adds account_extension and the user id column.
 * CREATE_TABLE is the same statement as CREATE_TABLE_V2.
 */
package com.dortevik.android.asl.bookcontacts.db.business

/**
 * ### [UserContactTable] implementation for business's contact numbers table
 *
 * @see #UserContactTable
 */
class BusinessContactNumbersTable : UserContactTable() {

    companion object {

        /* Business Contact Numbers Table standards */
        const val TABLE_NAME                    = "business_contact_numbers_table"
        const val KEY_NUMBERS_TYPE              = "contact_number_type"
        const val KEY_NUMBERS                   = "contact_number"

        private const val MY_OOMA_TABLE_NAME = "my_ooma_contact_numbers_table"
        private const val BUSINESS_CONTACT_NUMBERS_TABLE_COLUMNS_V1 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_ACCOUNT_NUMBER TEXT, $KEY_CONTACT_ID TEXT, $KEY_NUMBERS_TYPE TEXT, $KEY_NUMBERS TEXT"
        /**
         * The "account_extension" name here must match the literal the converter reads and writes.
         */
        private const val BUSINESS_CONTACT_NUMBERS_TABLE_COLUMNS_V2 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_ACCOUNT_NUMBER TEXT, $KEY_CONTACT_ID TEXT, $KEY_NUMBERS_TYPE TEXT, $KEY_NUMBERS TEXT, account_extension TEXT, $KEY_USER_ID TEXT"
        const val CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS $MY_OOMA_TABLE_NAME ($BUSINESS_CONTACT_NUMBERS_TABLE_COLUMNS_V1)"
        const val CREATE_TABLE_V2 = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_NUMBERS_TABLE_COLUMNS_V2)"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_NUMBERS_TABLE_COLUMNS_V2)"
        /**
         * Drops only the V1 table name, so data in TABLE_NAME is untouched.
         */
        const val DROP_OOMA_NUMBERS_TABLE_V1 = "DROP TABLE IF EXISTS $MY_OOMA_TABLE_NAME;"

    }
}
