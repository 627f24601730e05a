/*
 * Declares a suspending lookup that turns an auth token into Kazoo account info, wrapped in a
 * Result.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.models.KazooInfoDomainModel

interface KazooLoginRepository {
    suspend fun getKazooInfo(authToken: String): Result<KazooInfoDomainModel>
}
