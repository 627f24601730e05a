/*
 * Builds a SIP name as prefix, sipLogin, "@", sipRealm, or returns an empty string for a null
 * account.
 */
package com.dortevik.android.asl.base.account

import com.dortevik.android.asl.models.AccountModel

const val SIP_PREFIX = "sip:"
private const val SIP_NAME_SEPARATOR = "@"

fun AccountModel?.generateAccountSipName(prefix: String = SIP_PREFIX) : String {
    return this?.run {
        return "$prefix$sipLogin$SIP_NAME_SEPARATOR$sipRealm"
    } ?: ""
}
