package com.dortevik.android.asl.models

/**
 * Where the model storage keeps a model.
 */
enum class ModelStorageType {
    SQLITE_DB,
    SHARED_PREFERENCES
}
