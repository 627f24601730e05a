/*
 * Requests a password reset for an email and reports the result as a one-shot effect instead of as
 * state. forgotPassword runs the interactor call in the view model's scope on the IO dispatcher,
 * so the work is tied to the view model's lifetime. A success maps to ShowDoneMessage, and any
 * failure, whatever its error, maps to ShowSomethingWentWrong.
 */
package com.dortevik.mobile.ui.login.password.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.IamLoginInteractor
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.ViewState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgetPasswordViewModel : BaseViewModel<ViewState>() {

    private val interactor = IamLoginInteractor()

    fun forgotPassword(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val effectModel =
                when (interactor.forgotIamPassword(email)) {
                    is Result.Success ->
                        ForgetPasswordViewEffect.ShowDoneMessage

                    is Result.Failure ->
                        ForgetPasswordViewEffect.ShowSomethingWentWrong
                }
            setViewEffect(effectModel)
        }
    }
}
