/*
 * Schema for phone numbers attached to an account number and extension, with an integer fax flag.
 */
package com.dortevik.android.asl.managers.storage.tables.office;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class ExtensionNumbersTable extends AccountRelationTable {

    public static final String TABLE_EXTENSION_NUMBERS = "extension_phone_number_table";

    public static final String KEY_NUMBER = "phone_number";
    public static final String KEY_IS_FAX = "is_fax_number";

    public static final String CREATE_TABLE_EXTENSION_NUMBER = "CREATE TABLE IF NOT EXISTS " + TABLE_EXTENSION_NUMBERS
            + " ("
            + "table_column_id" + " integer primary key AUTOINCREMENT, "
            + "account_number" + " TEXT, "
            + "account_extension" + " TEXT, "
            + KEY_NUMBER + " TEXT, "
            + KEY_IS_FAX + " INTEGER"
            + " )";

    /**
     * Adds the fax flag with default 0 to a table created without it. SQLite rejects ADD COLUMN
     * for a column that already exists, including tables built by the CREATE statement above.
     */
    public static final String ALTER_TABLE_NUMBER_TYPE = "ALTER TABLE " + TABLE_EXTENSION_NUMBERS +
            " ADD COLUMN " + KEY_IS_FAX + " INTEGER DEFAULT 0" + ";";

}
