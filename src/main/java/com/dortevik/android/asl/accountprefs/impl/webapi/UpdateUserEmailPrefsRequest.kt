/*
 * Wraps a new email address as the data object of a user PATCH body.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

internal class UpdateUserEmailPrefsRequest(
    val data: UserAccountPrefsModel
) {
    companion object {
        fun from(newEmail: String) = UpdateUserEmailPrefsRequest(
            UserAccountPrefsModel().apply {
                email = newEmail
            }
        )
    }
}
