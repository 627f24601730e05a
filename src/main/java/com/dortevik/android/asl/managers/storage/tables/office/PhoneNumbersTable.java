/*
 * Schema for direct phone numbers per account number and extension, each with an integer number
 * type.
 */
package com.dortevik.android.asl.managers.storage.tables.office;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class PhoneNumbersTable extends AccountRelationTable {

    public static final String TABLE_PHONE_NUMBERS = "direct_numbers_table";

    public static final String KEY_PHONE_NUMBER = "direct_number";
    public static final String KEY_NUMBER_TYPE = "number_type";

    public static final String CREATE_TABLE_PHONE_NUMBERS = "CREATE TABLE IF NOT EXISTS " + TABLE_PHONE_NUMBERS
            + " ("
            + "table_column_id" + " integer primary key AUTOINCREMENT, "
            + "account_number" + " TEXT, "
            + "account_extension" + " TEXT, "
            + KEY_NUMBER_TYPE + " INTEGER, "
            + KEY_PHONE_NUMBER + " TEXT"
            + " ) ";

    /**
     * Adds number_type to a table created without it, and SQLite fills the column with 1 for every
     * existing row.
     */
    public static final String ALTER_TABLE_NUMBER_TYPE = "ALTER TABLE " + TABLE_PHONE_NUMBERS +
            " ADD COLUMN " + KEY_NUMBER_TYPE + " INTEGER DEFAULT 1" + ";";
}
