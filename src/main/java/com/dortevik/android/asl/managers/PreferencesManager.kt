/*
 * Wraps one SharedPreferences file behind IPreferenceManager, with typed getters and setters, key
 * removal and a contains check. Each setter either commits its own editor at once and returns the
 * commit result, or, between startBatchMode and endBatchMode, only records the change on a shared
 * editor and returns true. The batch editor and the isInBatchMode flag are the only mutable state,
 * and endBatchMode writes every recorded change in one commit. Getters read the stored values, so
 * batched changes are not visible to them until that commit.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.content.SharedPreferences

import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

/**
 * Shared preferences manager
 *
 * @param context Context
 */
class PreferencesManager(context: Context) : AbsManager(context), IPreferenceManager {

    /**
     * Opened once per instance from the file named in the companion object; every getter and every
     * non-batch setter uses this same instance.
     */
    private val mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_MULTI_PROCESS)
    /**
     * Set only by startBatchMode; because it is lateinit, calling endBatchMode before any
     * startBatchMode throws UninitializedPropertyAccessException.
     */
    private lateinit var mEditor: SharedPreferences.Editor
    private var isInBatchMode = false

    /**
     * Outside batch mode the result is whether the synchronous commit succeeded; in batch mode
     * true only means the change was queued on the editor. A null value removes the key once
     * committed.
     */
    override fun putString(key: String, value: String?): Boolean =
        if (isInBatchMode) {
            mEditor.putString(key, value)
            true
        } else {
            mSharedPreferences.edit().putString(key, value).commit()
        }

    override fun putInteger(key: String, value: Int): Boolean =
        if (isInBatchMode) {
            mEditor.putInt(key, value)
            true
        } else {
            mSharedPreferences.edit().putInt(key, value).commit()
        }

    override fun putLong(key: String, value: Long): Boolean =
        if (isInBatchMode) {
            mEditor.putLong(key, value)
            true
        } else {
            mSharedPreferences.edit().putLong(key, value).commit()
        }

    override fun putBoolean(key: String, value: Boolean): Boolean =
        if (isInBatchMode) {
            mEditor.putBoolean(key, value)
            true
        } else {
            mSharedPreferences.edit().putBoolean(key, value).commit()
        }

    override fun putFloat(key: String, value: Float): Boolean =
        if (isInBatchMode) {
            mEditor.putFloat(key, value)
            true
        } else {
            mSharedPreferences.edit().putFloat(key, value).commit()
        }

    override fun putStringSet(key: String, set: Set<String>): Boolean =
        if (isInBatchMode) {
            mEditor.putStringSet(key, set)
            true
        } else {
            mSharedPreferences.edit().putStringSet(key, set).commit()
        }

    override fun getFloat(key: String, defaultValue: Float) = mSharedPreferences.getFloat(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean) = mSharedPreferences.getBoolean(key, defaultValue)

    override fun getInteger(key: String, defaultValue: Int) = mSharedPreferences.getInt(key, defaultValue)

    override fun getLong(key: String, defaultValue: Long) = mSharedPreferences.getLong(key, defaultValue)

    override fun getString(key: String, defaultValue: String?): String? =
        mSharedPreferences.getString(key, defaultValue)

    /**
     * Unlike the two-argument overload, a missing key or a stored null both come back as an empty
     * string, so callers cannot tell absent from empty.
     */
    override fun getString(key: String): String = mSharedPreferences.getString(key, null) ?: ""

    override fun getStringSet(key: String, defaultValues: MutableSet<String>?): MutableSet<String>? =
        mSharedPreferences.getStringSet(key, defaultValues)

    /**
     * Each call replaces the editor, so changes queued on an earlier editor that was never
     * committed are dropped.
     */
    override fun startBatchMode() {
        mEditor = mSharedPreferences.edit()
        isInBatchMode = true
    }

    /**
     * The flag is cleared before committing, so later setters commit on their own even when this
     * commit returns false.
     */
    override fun endBatchMode(): Boolean {
        isInBatchMode = false
        return mEditor.commit()
    }

    /**
     * Follows the same batch rule as the setters: queued removals return true, immediate ones
     * return the commit result.
     */
    override fun removeKey(key: String): Boolean =
        if (isInBatchMode) {
            mEditor.remove(key)
            true
        } else {
            mSharedPreferences.edit().remove(key).commit()
        }

    override fun contains(key: String) = mSharedPreferences.contains(key)

    /**
     * Nothing is freed here; the result is always false.
     */
    override fun release() = false

    companion object {
        const val PREFERENCES_FILE_NAME = "ooma_asl_preferences"

        const val KEY_ACCESS_TOKEN = "access_token"

        const val KEY_LAST_CALLS_VIEWED_COUNT = "calls_viewed_count"
        const val KEY_LAST_CALLS_SYNC_COUNT = "calls_sync_count"
        const val KEY_MISSED_CALLS_COUNT = "calls_count"
        const val KEY_VM_OFFICE_VMBOX_ID = "key_vm_office_vmbox_id"

        const val DIAL_ACTION_NUMBER_KEY = "dial_action"
        const val SHARE_ACTION_KEY = "share_action"
        const val SHARE_URIS_ACTION_KEY = "share_uris_action"
    }
}
