/*
 * Holds the schema for business-contact favorites: an autoincrement id plus text columns for
 * account number, extension and contact id, created only if the table is absent.
 */
package com.dortevik.android.asl.favorites.data.business.db

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class BusinessContactFavoriteTable : AccountRelationTable() {

    companion object {
        //DB constants
        const val TABLE_NAME = "myooma_favorite_table"
        const val KEY_CONTACT_ID = "contact_id"

        private const val BUSINESS_CONTACT_FAVORITE_TABLE_COLUMNS_V1 =
            "$TABLE_COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$KEY_ACCOUNT_NUMBER TEXT, $KEY_ACCOUNT_EXTENSION TEXT, $KEY_CONTACT_ID TEXT"

        const val CREATE_TABLE_V1 =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($BUSINESS_CONTACT_FAVORITE_TABLE_COLUMNS_V1)"
        /**
         * Current schema alias; points at version 1.
         */
        const val CREATE_TABLE = CREATE_TABLE_V1
    }
}
