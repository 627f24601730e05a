/*
 * Shared base for business contact tables, adding owner and contact id column names to the account
 * relation columns.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

open class UserContactTable : AccountRelationTable() {

    companion object {
        const val KEY_USER_ID                   = "user_id"
        const val KEY_CONTACT_ID                = "contact_id"
    }
}
