/*
 * A parcelable list of roles whose elements are copied from roleList at construction.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class IamRoles(val roleList: List<IamRoleDomainModel>) : ArrayList<IamRoleDomainModel>(), Parcelable {
    init {
        // Copies roleList into the list itself, so callers can use the instance directly as a
        // list.
        addAll(roleList)
    }
}
