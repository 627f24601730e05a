/*
 * Immutable screen state: whether a code request is running, plus the masked email.
 */
package com.dortevik.mobile.ui.login.verification.sendcode.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class VerificationSendCodeViewState(
    val isLoading: Boolean,
    val email: String?
) : ViewState
