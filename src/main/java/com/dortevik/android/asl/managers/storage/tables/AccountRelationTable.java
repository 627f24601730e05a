package com.dortevik.android.asl.managers.storage.tables;

/**
 * Base of the tables whose rows belong to an account: each row carries the account login
 * (account_number) and extension (account_extension), and has the table_column_id key. Holds the
 * pieces the tables build their SQL from.
 */
public abstract class AccountRelationTable {

    public static final String TABLE_COLUMN_ID = "table_column_id";

    public static final String KEY_ACCOUNT_NUMBER = "account_number";

    public static final String KEY_ACCOUNT_EXTENSION = "account_extension";

    /** Key column, followed by a comma: "table_column_id integer primary key AUTOINCREMENT, ". */
    public static final String PRIMARY_KEY = TABLE_COLUMN_ID + " integer primary key AUTOINCREMENT, ";

    public static final String SEPARATOR = ", ";

    public static final String INT_SEPARATOR = " INTEGER" + SEPARATOR;

    public static final String TEXT_SEPARATOR = " TEXT" + SEPARATOR;
}
