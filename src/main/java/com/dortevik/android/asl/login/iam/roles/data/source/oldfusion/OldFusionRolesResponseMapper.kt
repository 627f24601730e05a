/*
 * Converts a role registration response into the domain role model, turning missing nested data
 * into empty strings or null.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.oldfusion

import com.dortevik.android.asl.login.iam.roles.data.source.getAppType
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleType

class OldFusionRolesResponseMapper {
    companion object {
        fun OldFusionRolesResponse.toDomainModel(): IamRoleDomainModel {
            // Uses the extension when it is non-blank, otherwise the kazoo user name, or empty
            // when resource or data is missing.
            val userName = if (resource?.data?.extension.isNullOrBlank()) {
                resource?.data?.kazooUserName.orEmpty()
            } else {
                resource?.data?.extension
            }

            val extension = if (resource?.data?.extension.isNullOrBlank()) {
                null
            } else {
                resource?.data?.kazooUserName
            }

            // The model's extension gets the value picked above, and its userName gets the kazoo
            // user name only when an extension is set. For example, a blank extension with user
            // name "a" gives extension = "a" and userName = null.
            return IamRoleDomainModel(
                id = id,
                appType = resource?.data?.origin.getAppType(),
                role = IamRoleType.getFrom(role),
                extension = userName.orEmpty(),
                userName = extension,
                accountName = resource?.data?.kazooAccountName.orEmpty()
            )
        }
    }
}
