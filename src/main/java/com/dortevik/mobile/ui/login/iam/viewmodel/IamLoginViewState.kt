/*
 * Immutable login form state; loginEnabled is fixed at construction, so each copy() recomputes it.
 */
package com.dortevik.mobile.ui.login.iam.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class IamLoginViewState(
    val passwordRequired: Boolean,
    val login: String = "",
    val password: String = ""
) : ViewState {

    /**
     * A blank password blocks login only when passwordRequired is true.
     */
    val loginEnabled: Boolean =
        login.isNotBlank() && (!passwordRequired || password.isNotBlank())
}
