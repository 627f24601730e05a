/*
 * Contract that turns an access token into a list of role domain models.
 */
package com.dortevik.android.asl.login.iam.roles.data.source

import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel

interface IamRolesDataSource {

    suspend fun getRoles(accessToken: String): List<IamRoleDomainModel>
}
