/*
 * Lists the one-shot outcomes of a rename that the fragment reacts to: progress, error or success.
 */
package com.dortevik.mobile.ui.settings.profile

import com.dortevik.mobile.viewmodelutils.Effect

sealed class ChangeDeviceNameViewEffect : Effect {

    object RenamingInProgress : ChangeDeviceNameViewEffect()
    object RenamingError : ChangeDeviceNameViewEffect()
    object RenamingSuccess : ChangeDeviceNameViewEffect()
}
