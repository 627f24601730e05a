/*
 * Describes an account user stored as a row of an SQLite table, and tells storage code through
 * ModelInterface where and how it is kept. A model built without a database id carries
 * INVALID_DB_ID, so id reports -1 until a stored row supplies its real id.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.UsersConverter

data class UserModel(val dbId: Int, val accountNumber: String, val userId: String,
                     val firstName: String, val lastName: String,
                     val username: String, val presenceId: String,
                     val photo: Boolean, val revision: String, val doNotDisturb: Boolean) : ModelInterface {
    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val dbTable: String
        get() = "users_table"
    override val namespace: String
        get() = "kazoo_users"
    override val dbModelConverter: IDbModelConverter
        get() = UsersConverter()
    override val id: Int
        get() = dbId

    /**
     * Use for users not yet read from the database; dbId is set to INVALID_DB_ID.
     */
    constructor(accountNumber: String, userId: String, firstName: String,
                lastName: String, username: String, presenceId: String,
                photo: Boolean, revision: String,
                doNotDisturb: Boolean) : this(INVALID_DB_ID, accountNumber, userId,
            firstName, lastName, username, presenceId, photo, revision, doNotDisturb)

    companion object {
        const val INVALID_DB_ID = -1

        // Placeholder with every text field empty and both flags false, e.g.
        // createEmptyModel(userId = "u1") keeps only userId.
        fun createEmptyModel(accountNumber: String = "", userId: String = ""): UserModel {
            return UserModel(INVALID_DB_ID, accountNumber, userId, "", "", "", "", false, "", false)
        }
    }
}
