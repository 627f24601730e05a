/*
 * Names the table for shared favorites, which pair a name with a number under an account and
 * extension, and builds the SQL that creates it.
 */
package com.dortevik.android.asl.favorites.data.shared.db;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

/**
 * Shared favorites database table description.
 */
public class SharedFavoriteTable extends AccountRelationTable {
    public static final String SHARED_FAVORITE_TABLE = "shared_favorite_table";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_NUMBER = "key_number";

    /**
     * The account_number and account_extension columns match the other favorites tables, so rows
     * can be filtered by account in the same way.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SHARED_FAVORITE_TABLE
            + " (table_column_id integer primary key AUTOINCREMENT, "
            + "account_number TEXT, "
            + "account_extension TEXT, "
            + KEY_NAME + " TEXT, "
            + KEY_NUMBER + " TEXT )";
}
