/*
 * Holds what the incoming-call screen shows: the caller's name or number, an optional avatar, and
 * whether the call is multiline.
 */
package com.dortevik.mobile.ui.v2.call.callincoming

import android.net.Uri
import com.dortevik.mobile.viewmodelutils.ViewState

data class IncomingCallViewState(
        val nameOrPhoneNumber: String = "",
        val avatarUri: Uri? = null,
        val isMultilineCall: Boolean = false
) : ViewState {

    companion object {
        // Keeps the existing multiline flag and only replaces the contact data
        fun IncomingCallViewState?.updateContactData(nameOrPhoneNumber: String?, avatarUri: Uri?): IncomingCallViewState {
            return this?.copy(nameOrPhoneNumber = nameOrPhoneNumber ?: "", avatarUri = avatarUri)
                    ?: IncomingCallViewState(nameOrPhoneNumber ?: "", avatarUri)
        }
    }
}
