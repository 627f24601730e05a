/*
 * Suspending lookup of the IAM roles granted to a token, returning a Result of role models.
 */
package com.dortevik.android.asl.login.iam.roles.domain.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel

interface IamRolesRepository {

    suspend fun getRoles(token: String): Result<List<IamRoleDomainModel>>
}
