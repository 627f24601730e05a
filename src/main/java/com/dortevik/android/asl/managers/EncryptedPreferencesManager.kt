/*
 * Saves and reads string values in a preferences file whose keys and values are encrypted with
 * AES-256, using a master key that is fetched or created on first use. Writes commit at once
 * unless startBatchMode has opened a shared editor. In that case they wait until endBatchMode
 * commits the editor, and reads do not see them before then.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.dortevik.android.asl.managers.interfaces.IEncryptedPreferencesManager

internal class EncryptedPreferencesManager(
    context: Context
) : AbsManager(context), IEncryptedPreferencesManager {

    private val masterKeyAlias: String by lazy {
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
    }

    private val preferences: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            "ooma_asl_preferences_data",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private var editor: SharedPreferences.Editor? = null
    private var isInBatchMode: Boolean = false

    /**
     * In batch mode this returns true before anything is saved, and endBatchMode gives the real
     * result; removeKey behaves the same way.
     */
    override fun putString(key: String, value: String?): Boolean {
        return if (isInBatchMode) {
            editor?.putString(key, value)
            true
        } else {
            preferences.edit()
                .putString(key, value)
                .commit()
        }
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    override fun startBatchMode() {
        editor = preferences.edit()
        isInBatchMode = true
    }

    /**
     * Returns false if no batch was open, and always leaves batch mode and drops the editor, even
     * when the commit fails.
     */
    override fun endBatchMode(): Boolean {
        return (editor?.commit() ?: false).also {
            isInBatchMode = false
            editor = null
        }
    }

    override fun removeKey(key: String): Boolean {
        return if (isInBatchMode) {
            editor?.remove(key)
            true
        } else {
            preferences.edit()
                .remove(key)
                .commit()
        }
    }

}
