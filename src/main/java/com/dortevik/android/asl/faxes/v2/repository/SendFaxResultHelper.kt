/*
 * Maps one specific server rejection of a send request to a domain error and leaves every other
 * result unchanged.
 */
package com.dortevik.android.asl.faxes.v2.repository

import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxError

private const val INVALID_NUMBER_ERROR_MSG = "Destination Fax should be a valid phone number"

/**
 * A Failure holding a NetworkError.BadRequest whose message equals INVALID_NUMBER_ERROR_MSG,
 * ignoring case, becomes FaxError.InvalidNumberError. For example, "destination fax should be a
 * valid phone number" matches, but the same text with a trailing period does not; all other
 * results return the same instance.
 */
fun Result<Boolean>.prepareResult(): Result<Boolean> = when (this) {
    is Result.Failure -> {
        if (error is NetworkError.BadRequest &&
            error.message?.isNotBlank() == true &&
            error.message.equals(INVALID_NUMBER_ERROR_MSG, ignoreCase = true)
        ) {
            Result.Failure(FaxError.InvalidNumberError)
        } else {
            this
        }
    }

    else -> this
}
