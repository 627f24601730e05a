/*
 * An immutable snapshot of the roles screen: the roles to list plus option and progress flags.
 * Every flag defaults to false, so only roles must be given.
 */
package com.dortevik.mobile.ui.profileroles.viewmodel

import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class RolesViewState(
    val roles: List<IamRoleDomainModel>,
    val logoutOptionAvailable: Boolean = false,
    val refreshOptionAvailable: Boolean = false,
    val backOptionAvailable: Boolean = false,
    val refreshing: Boolean = false,
    val registering: Boolean = false
) : ViewState
