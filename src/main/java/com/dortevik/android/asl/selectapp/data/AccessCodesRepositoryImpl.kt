/*
 * Looks an access code up on the access code service and turns the reply into a Result: the
 * customer name with its server API URL on success, or an Error on failure. The lookup runs on the
 * IO dispatcher, and any Exception thrown by the call or the checks ends as a Failure through
 * ExceptionHandler.
 */
package com.dortevik.android.asl.selectapp.data

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.selectapp.domain.AccessCodesRepository
import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AccessCodesRepositoryImpl(private val api: AccessCodesApi) : AccessCodesRepository {

    /**
     * An unknown code comes back from the service as 404, which ExceptionHandler turns into
     * NetworkError.NotFound. A reply without the customer or its server URL is IncorrectDataError.
     */
    override suspend fun getCustomerInfo(accessCode: String): Result<CustomerInfoDomainModel> =
        withContext(Dispatchers.IO) {
            try {
                // The suspend Retrofit call throws on a non-2xx answer, so the 404 for an unknown
                // code lands in the catch below, not in the blank checks.
                val response = api.getServerInfo(accessCode)
                val customerName = response.kazooCust
                val kazooApiUrl = response.kazooApiUrl
                // Both fields must be non-blank; a reply with a customer but an empty URL is a
                // Failure, never a model with an empty field.
                if (customerName.isNullOrBlank() || kazooApiUrl.isNullOrBlank()) {
                    ASLog.e("$LOG_TAG getCustomerInfo: no customer or server URL in the reply")
                    Result.Failure(Error.IncorrectDataError)
                } else {
                    Result.Success(CustomerInfoDomainModel(customerName, kazooApiUrl))
                }
            } catch (e: Exception) {
                ASLog.e("$LOG_TAG getCustomerInfo: lookup failed", e)
                Result.Failure(ExceptionHandler.handle(e))
            }
        }

    private companion object {
        const val LOG_TAG = "AccessCodesRepositoryImpl:"
    }
}
