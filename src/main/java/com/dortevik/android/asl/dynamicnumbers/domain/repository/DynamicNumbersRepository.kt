/*
 * Defines the contract for loading an account's dynamic numbers, with the outcome reported as a
 * Result rather than a raw response.
 */
package com.dortevik.android.asl.dynamicnumbers.domain.repository

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result

interface DynamicNumbersRepository {

    suspend fun getDynamicNumbers(accountProperties: AccountProperties): Result<List<DynamicNumberDomainModel>>
}
