/*
 * Publishes one fixed loading view state at construction, taking image visibility from the
 * compile-time login flag.
 */
package com.dortevik.mobile.ui.login.loading

import com.dortevik.mobile.ui.login.LoginPresentationKeys
import com.dortevik.mobile.viewmodelutils.BaseViewModel

class LoginLoadingViewModel : BaseViewModel<LoginLoadingViewState>() {
    init {
        setViewState(LoginLoadingViewState(isBackgroundImageVisible = LoginPresentationKeys.SHOW_LOADING_IMAGE))
    }
}
