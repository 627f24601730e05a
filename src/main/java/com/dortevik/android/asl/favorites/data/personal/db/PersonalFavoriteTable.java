/*
 * Names the table and columns for personal favorites and builds the SQL that creates it. Each row
 * ties a contact lookup key, a system id and a display name to an account number and extension.
 */
package com.dortevik.android.asl.favorites.data.personal.db;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

/**
 * Personal favorites database table description.
 */
public class PersonalFavoriteTable extends AccountRelationTable {
    public static final String TABLE_FAVORITE = "favorite_table";
    public static final String KEY_FAVORITE_LOOKUP_KEY = "favorite_lookup_key";
    public static final String KEY_FAVORITE_SYSTEM_ID = "favorite_system_id";
    public static final String KEY_FAVORITE_NAME = "favorite_name";

    /**
     * KEY_FAVORITE_SYSTEM_ID is the only INTEGER data column; the others are TEXT. Running this
     * again on an existing database has no effect because of IF NOT EXISTS.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE
            + " (table_column_id integer primary key AUTOINCREMENT, "
            + "account_number TEXT, "
            + "account_extension TEXT, "
            + KEY_FAVORITE_LOOKUP_KEY + " TEXT, "
            + KEY_FAVORITE_SYSTEM_ID + " INTEGER, "
            + KEY_FAVORITE_NAME + " TEXT )";
}
