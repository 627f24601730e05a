/*
 * One-off events the roles screen reacts to: navigation, a role being selected or its info being
 * asked for, connection or server errors, a logout during an active call, and a device list
 * dialog.
 */
package com.dortevik.mobile.ui.profileroles.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class RolesViewEffect : Effect {

    object NavigateToLegalScreen : RolesViewEffect()
    object NavigateToMfaScreen : RolesViewEffect()
    object RolesSelectedEffect : RolesViewEffect()
    object RoleInfoViewEffect : RolesViewEffect()
    object ConnectionErrorViewEffect : RolesViewEffect()
    object ServerErrorViewEffect : RolesViewEffect()
    object LogoutWhenActiveCallViewEffect : RolesViewEffect()
    /**
     * This is the only variant that carries data: the account and user ids the dialog needs.
     */
    class ShowKazooDeviceListDialog(val accountId: String, val userId: String) : RolesViewEffect()
}
