/*
 * Schema for extensions stored per account, each with a number, name, type, online flag, email and
 * user id.
 */
package com.dortevik.android.asl.managers.storage.tables.office;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class ExtensionTable extends AccountRelationTable {

    public static final String TABLE_EXTENSION = "extension_table";

    public static final String KEY_EXTENSION_NUMBER = "extension_number";
    public static final String KEY_EXTENSION_NAME = "extension_name";
    public static final String KEY_EXTENSION_TYPE = "extension_type";
    public static final String KEY_EXTENSION_ONLINE = "extension_online";
    public static final String KEY_EXTENSION_EMAIL = "extension_email";
    public static final String KEY_EXTENSION_USER_ID = "extension_user_id";

    /**
     * Unlike its sibling tables, this one has no account_extension column, so its rows are keyed
     * by account_number alone.
     */
    public static final String CREATE_TABLE_EXTENSION = "CREATE TABLE IF NOT EXISTS " + TABLE_EXTENSION
            + " ("
            + "table_column_id" + " integer primary key AUTOINCREMENT, "
            + "account_number" + " TEXT, "
            + KEY_EXTENSION_NUMBER + " TEXT, "
            + KEY_EXTENSION_NAME + " TEXT, "
            + KEY_EXTENSION_TYPE + " TEXT, "
            + KEY_EXTENSION_ONLINE + " INTEGER, "
            + KEY_EXTENSION_EMAIL + " TEXT, "
            + KEY_EXTENSION_USER_ID + " TEXT"
            + " )";

    /**
     * Has no IF EXISTS, so executing it on a database without this table raises an SQLite error.
     */
    public static final String DROP_TABLE_EXTENSION = "DROP TABLE " + TABLE_EXTENSION + ";";

}
