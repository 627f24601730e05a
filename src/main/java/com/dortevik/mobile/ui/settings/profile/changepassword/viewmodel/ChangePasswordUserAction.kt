package com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel

/**
 * Represents actions invoked by a user.
 */
sealed class ChangePasswordUserAction {

    /**
     * An user clicks the *Save* button and request for changing current password.
     */
    class SaveClicked(
        val currentPassword: String,
        val newPassword: String
    ) : ChangePasswordUserAction()

    /**
     * One of the password's text fields is changed.
     */
    class PasswordTextChanged(
        val currentPassword: String,
        val newPassword: String,
        val confirmPassword: String
    ) : ChangePasswordUserAction()
}
