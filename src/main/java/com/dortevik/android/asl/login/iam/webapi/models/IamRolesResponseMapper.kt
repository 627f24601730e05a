/*
 * Converts a role response to IamRoleDomainModel. When the extension is missing or blank, the
 * Kazoo user name fills the extension slot and the user is cleared: blank extension with user name
 * desk1 gives extension desk1, user null.
 */
package com.dortevik.android.asl.login.iam.webapi.models

import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel

class IamRolesResponseMapper {
    companion object {
        fun IamRolesResponse.toDomainModel(): IamRoleDomainModel {
            var ext = data?.extension
            var user = this.data?.kazooUserName
            if (ext.isNullOrBlank()) {
                ext = data?.kazooUserName ?: ""
                user = null
            }
            return IamRoleDomainModel(
                id,
                appType,
                roleType,
                ext,
                user,
                resource?.data?.kazooAccountName ?: "",
            )
        }
    }
}
