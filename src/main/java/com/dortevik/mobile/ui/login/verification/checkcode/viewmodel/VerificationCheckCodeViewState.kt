/*
 * Screen state for the code-check step: the email to show, a loading flag and an optional resend
 * time.
 */
package com.dortevik.mobile.ui.login.verification.checkcode.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class VerificationCheckCodeViewState(
    val email: String?,
    val isLoading: Boolean,
    val resendTime: Long?,
) : ViewState
