/*
 * Defines the closed set of user inputs for the IAM login view model: password login, auth code,
 * password restore, and field edits.
 */
package com.dortevik.mobile.ui.login.iam.viewmodel

sealed class IamLoginUserAction {

    class LoginWithPasswordAction(val login: String, val password: String) : IamLoginUserAction()

    class ProcessAuthCodeAction(val code: String) : IamLoginUserAction()

    object RestorePasswordAction : IamLoginUserAction()

    class UpdateLoginAction(val login: String) : IamLoginUserAction()

    class UpdatePasswordAction(val password: String) : IamLoginUserAction()
}
