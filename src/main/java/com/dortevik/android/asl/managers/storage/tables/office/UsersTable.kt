/*
 * Keeps the users table schema: the column name constants and the CREATE TABLE IF NOT EXISTS
 * statement, held in the companion object.
 */
package com.dortevik.android.asl.managers.storage.tables.office

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class UsersTable: AccountRelationTable() {
    companion object {
        const val TABLE_USERS = "users_table"

        const val KEY_USER_ID = "users_id"

        const val KEY_USER_NAME = "username"

        const val KEY_USER_FIRST_NAME = "users_first_name"

        const val KEY_USER_LAST_NAME = "users_last_name"

        const val KEY_USER_PRESENSE_ID = "users_presense_id"

        const val KEY_USER_REVISION = "users_revision"

        const val KEY_USER_DO_NOT_DISTURB = "user_do_not_disturb"

        const val KEY_USER_PHOTO = "users_photo"

        /**
         * Unlike the device and message box owner tables, this one has account_number but no
         * account_extension column. Do-not-disturb and photo are INTEGER and the rest are TEXT.
         * The trailing ${")"} only inserts the closing parenthesis.
         */
        const val CREATE_TABLE_USERS = "CREATE TABLE IF NOT EXISTS $TABLE_USERS (" +
            "table_column_id integer primary key AUTOINCREMENT, account_number TEXT" +
            ", $KEY_USER_ID TEXT, $KEY_USER_NAME TEXT, $KEY_USER_FIRST_NAME TEXT"+
            ", $KEY_USER_LAST_NAME TEXT, $KEY_USER_PRESENSE_ID TEXT, $KEY_USER_REVISION TEXT"+
            ", $KEY_USER_DO_NOT_DISTURB INTEGER, $KEY_USER_PHOTO INTEGER ${ ")"}"
    }
}
