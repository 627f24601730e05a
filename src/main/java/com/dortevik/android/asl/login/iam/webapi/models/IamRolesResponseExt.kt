/*
 * Derives domain enums from a role response. appType is Enterprise only when resource.data.origin
 * equals OE ignoring case; a null origin gives Office, because equals on a null String with a
 * non-null argument returns false.
 */
package com.dortevik.android.asl.login.iam.webapi.models

import com.dortevik.android.asl.login.iam.interactors.models.AppType
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleType

private const val ENTERPRISE = "OE"

internal val IamRolesResponse.roleType: IamRoleType
    get() = IamRoleType.getFrom(this.role)

internal val IamRolesResponse.appType: AppType
    get() {
        val origin = this.resource?.data?.origin
        return if (origin.equals(ENTERPRISE, true)) {
            AppType.Enterprise
        } else {
            AppType.Office
        }
    }
