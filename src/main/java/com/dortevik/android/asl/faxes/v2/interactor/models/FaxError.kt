/*
 * Adds fax-specific error cases to CustomError, such as an invalid number.
 */
package com.dortevik.android.asl.faxes.v2.interactor.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class FaxError: CustomError() {
    object InvalidNumberError : FaxError()
}
