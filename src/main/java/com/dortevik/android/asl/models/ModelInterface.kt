package com.dortevik.android.asl.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter

/**
 * A model that the model storage keeps. The storage type picks the backend (SQLite or shared
 * preferences); the table and converter serve the SQLite backend, the namespace names the model in
 * logs and is the shared-preferences key.
 */
interface ModelInterface {

    val storageType: ModelStorageType

    val namespace: String?

    /** Table name for SQLITE_DB models; null for models kept in shared preferences. */
    val dbTable: String?

    /** Converter between the model and its table row; null for models kept in shared preferences. */
    val dbModelConverter: IDbModelConverter?

    /** Row id (table_column_id) of a stored model. */
    val id: Int
}
