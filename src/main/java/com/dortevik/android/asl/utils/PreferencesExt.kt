/*
 * Builds per-user preference keys as account id, underscore, extension, then the key with no
 * separator. For example, account 12, extension 100 and key _theme give 12_100_theme.
 */
package com.dortevik.android.asl.utils

import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.models.AccountModel

fun AccountModel.getUniqueUserKey(preferenceKey: String): String = getUniqueUserKey(accountId, extension, preferenceKey)

fun getUniqueUserKey(accountId: String, extension: String, preferenceKey: String) = "${accountId}_${extension}${preferenceKey}"

/**
 * Builds the same format as the top-level function but spells it out, so both must change
 * together.
 */
fun PreferencesManager.getUniqueUserKey(account: AccountModel, preferenceKey: String): String =
    "${account.accountId}_${account.extension}${preferenceKey}"
