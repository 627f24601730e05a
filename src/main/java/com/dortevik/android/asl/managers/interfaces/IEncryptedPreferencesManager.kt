/*
 * String key-value store contract in which writes, removals and endBatchMode report a Boolean and
 * startBatchMode opens the batch.
 */
package com.dortevik.android.asl.managers.interfaces

interface IEncryptedPreferencesManager {
    fun getString(key: String, defaultValue: String? = null): String?

    fun putString(key: String, value: String?): Boolean

    fun removeKey(key: String): Boolean

    fun startBatchMode()

    fun endBatchMode(): Boolean
}
