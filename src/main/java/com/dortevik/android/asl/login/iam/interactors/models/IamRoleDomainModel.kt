/*
 * Describes one role a user can pick. It is parcelable so it can be passed between Android
 * components.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IamRoleDomainModel (
    val id: Long,
    val appType: AppType,
    val role: IamRoleType,
    val extension: String,
    val userName: String?,
    val accountName: String,
) : Parcelable
