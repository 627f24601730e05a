/*
 * Converts one role registration response into a role domain model. It also decides which value is
 * shown as the number and which as the separate name.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.newfusion

import com.dortevik.android.asl.login.iam.roles.data.source.getAppType
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleType

internal class NewFusionRolesResponseMapper {
    companion object {
        /**
         * Member extension of the companion, so callers need the companion in scope (see with(...)
         * in the data source).
         */
        fun NewFusionRolesResponse.toDomainModel() = run {
            val extensionNumber = data?.extension
            val parameterDescription: String?
            // Without an extension the user name is shown as the number and no separate name is kept
            val numberName = if (extensionNumber.isNullOrBlank()) {
                parameterDescription = null
                // A missing data block or missing name falls back to an empty string, so the
                // domain extension is never null.
                data?.kazooUserName ?: ""
            } else {
                parameterDescription = data?.kazooUserName
                extensionNumber
            }

            // The id is the registration id, not resourceId; a missing resource or origin yields
            // Office through getAppType.
            IamRoleDomainModel(
                id = id,
                appType = resource?.data?.origin.getAppType(),
                role = IamRoleType.getFrom(role),
                extension = numberName,
                userName = parameterDescription,
                accountName = resource?.data?.kazooAccountName ?: ""
            )
        }
    }
}
