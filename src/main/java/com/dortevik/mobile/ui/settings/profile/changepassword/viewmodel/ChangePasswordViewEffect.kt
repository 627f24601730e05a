package com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

/**
 * Effects for the change password view.
 */
sealed class ChangePasswordViewEffect : Effect {

    /**
     * An effect to show the success dialog.
     */
    class ShowSuccessDialog(val forVoicemailPin: Boolean) : ChangePasswordViewEffect()

    /**
     * An effect to show the mismatch current password dialog.
     */
    class ShowInvalidCurrentPasswordDialog(val forVoicemailPin: Boolean) : ChangePasswordViewEffect()

    /**
     * An effect to show a dialog in case of failed request.
     */
    class ShowFailureDialog(val forVoicemailPin: Boolean) : ChangePasswordViewEffect()
}
