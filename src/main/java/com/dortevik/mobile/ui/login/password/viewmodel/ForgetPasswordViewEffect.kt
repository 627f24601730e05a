/*
 * Lists the one-shot outcomes the forgot-password screen can receive: a done message or a generic
 * failure.
 */
package com.dortevik.mobile.ui.login.password.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class ForgetPasswordViewEffect : Effect {

    object ShowDoneMessage : ForgetPasswordViewEffect()

    object ShowSomethingWentWrong : ForgetPasswordViewEffect()
}
