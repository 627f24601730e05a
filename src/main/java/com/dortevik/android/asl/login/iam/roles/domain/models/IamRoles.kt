/*
 * Wraps a role list as a parcelable ArrayList. Parcelize saves only roleList, so the init block
 * copies it into the list each time an instance is constructed.
 */
package com.dortevik.android.asl.login.iam.roles.domain.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class IamRoles(val roleList : List<IamRoleDomainModel>) : ArrayList<IamRoleDomainModel>(), Parcelable {

    init {
        addAll(roleList)
    }
}
