/*
 * Delegates the customer lookup by access code to the repository and returns its Result unchanged;
 * because it suspends, callers need a coroutine.
 */
package com.dortevik.android.asl.selectapp.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel

internal class SelectingAppInteractor(private val repository: AccessCodesRepository) {
    suspend fun getCustomerInfo(accessCode: String): Result<CustomerInfoDomainModel> =
        repository.getCustomerInfo(accessCode)
}
