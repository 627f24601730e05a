/*
 * Defines the schema for business contact details: name, company, department, job title, notes and
 * addresses. There are create statements for two versions and a drop statement for the old table.
 * V1 uses a different table name and has no last name, extension or user id columns. V2 creates
 * TABLE_NAME and appends account_extension, the user id and the last name columns. CREATE_TABLE
 * repeats the V2 statement. The converter reads these columns by name, so their order in the
 * statements does not matter to it.
 */
package com.dortevik.android.asl.bookcontacts.db.business

/**
 * ### [UserContactTable] implementation for business's contact table
 * Numbers of its contacts are stored in [BusinessContactNumbersTable].
 *
 * @see #UserContactTable
 */
class BusinessContactsTable : UserContactTable() {

    companion object {

        /* Business Contact Table standards */
        const val TABLE_NAME = "business_contacts_table"
        const val KEY_CONTACT_NAME              = "contact_name"
        const val KEY_CONTACT_LASTNAME          = "contact_last_name"
        const val KEY_COMPANY                   = "company"
        const val KEY_DEPARTMENT                = "department"
        const val KEY_JOB_TITLE                 = "job_title"
        const val KEY_NOTES                     = "notes"
        const val KEY_ADDRESSES                 = "addresses"

        /**
         * Used only by the V1 create and drop statements.
         */
        private const val MY_OOMA_TABLE_NAME = "my_ooma_contacts_table"
        private const val BUSINESS_CONTACT_TABLE_COLUMNS_V1 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_ACCOUNT_NUMBER TEXT, $KEY_CONTACT_ID TEXT, $KEY_CONTACT_NAME TEXT, $KEY_COMPANY TEXT, $KEY_DEPARTMENT TEXT, $KEY_JOB_TITLE TEXT, $KEY_NOTES TEXT, $KEY_ADDRESSES TEXT"
        private const val BUSINESS_CONTACT_TABLE_COLUMNS_V2 =
            "table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_ACCOUNT_NUMBER TEXT, $KEY_CONTACT_ID TEXT, $KEY_CONTACT_NAME TEXT, $KEY_COMPANY TEXT, $KEY_DEPARTMENT TEXT, $KEY_JOB_TITLE TEXT, $KEY_NOTES TEXT, $KEY_ADDRESSES TEXT, account_extension TEXT, $KEY_USER_ID TEXT, $KEY_CONTACT_LASTNAME TEXT"
        const val CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS $MY_OOMA_TABLE_NAME ($BUSINESS_CONTACT_TABLE_COLUMNS_V1)"
        const val CREATE_TABLE_V2 = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_TABLE_COLUMNS_V2)"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_TABLE_COLUMNS_V2)"
        /**
         * Removes only the V1 table, leaving TABLE_NAME intact.
         */
        const val DROP_OOMA_CONTACT_TABLE_V1 = "DROP TABLE IF EXISTS $MY_OOMA_TABLE_NAME;"

    }
}
