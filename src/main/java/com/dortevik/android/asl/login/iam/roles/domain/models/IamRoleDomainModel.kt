/*
 * Holds one role in the form the app uses, and is Parcelable so it can be passed in bundles.
 */
package com.dortevik.android.asl.login.iam.roles.domain.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IamRoleDomainModel(
    val id: Long,
    val appType: AppType,
    val role: IamRoleType,
    val extension: String,
    val userName: String?,
    val accountName: String,
) : Parcelable
