/*
 * Loads IAM roles for a token from the data source, filters them and wraps the outcome in a
 * Result. Any thrown exception becomes a Failure via ExceptionHandler.
 */
package com.dortevik.android.asl.login.iam.roles.data.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.roles.data.source.IamRolesDataSource
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleType
import com.dortevik.android.asl.login.iam.roles.domain.repository.IamRolesRepository

class IamRolesRepositoryImpl(
    private val dataSource: IamRolesDataSource
) : IamRolesRepository {
    override suspend fun getRoles(token: String): Result<List<IamRoleDomainModel>> =
        try {
            // An empty or fully filtered role list still returns Success with an empty list.
            Result.Success(removeOwners(dataSource.getRoles(token)))
        } catch (exception: Exception) {
            Result.Failure(ExceptionHandler.handle(exception))
        }

    // Drops owner roles and roles without an extension
    private fun removeOwners(rolesData: List<IamRoleDomainModel>): List<IamRoleDomainModel> =
        rolesData.toMutableList().apply {
            // The filter works on a mutable copy, so the data source's list is left unchanged.
            // isBlank also drops whitespace-only extensions such as "  ".
            removeAll { role ->
                role.role == IamRoleType.Owner || role.extension.isBlank()
            }
        }
}
