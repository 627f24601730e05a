/*
 * Names the table that stores one favorite extension per row for an account and extension pair,
 * and builds the SQL that creates it.
 */
package com.dortevik.android.asl.favorites.data.extension.db;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

/**
 * Extension favorites database table description.
 */
public class ExtensionFavoriteTable extends AccountRelationTable {
    public static final String EXTENSION_FAVORITE_TABLE = "extension_favorite_table";
    public static final String KEY_FAVORITE_EXTENSION = "key_favorite_extension";

    /**
     * IF NOT EXISTS makes it safe to run this on every database open. The table_column_id key is
     * filled in automatically.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + EXTENSION_FAVORITE_TABLE
            + " (table_column_id integer primary key AUTOINCREMENT, "
            + "account_number TEXT, "
            + "account_extension TEXT, "
            + KEY_FAVORITE_EXTENSION + " TEXT )";
}
