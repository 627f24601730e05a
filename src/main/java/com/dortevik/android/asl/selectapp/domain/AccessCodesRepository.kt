/*
 * Contract for fetching customer information by access code, with the outcome wrapped in a Result.
 */
package com.dortevik.android.asl.selectapp.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel

internal interface AccessCodesRepository {
    suspend fun getCustomerInfo(accessCode: String): Result<CustomerInfoDomainModel>
}
