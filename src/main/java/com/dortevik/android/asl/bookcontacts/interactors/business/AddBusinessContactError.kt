/*
 * Lists the validation failures that adding a business contact can report, as singleton
 * CustomError subtypes for exhaustive when checks.
 */
package com.dortevik.android.asl.bookcontacts.interactors.business

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class AddBusinessContactError : CustomError() {
    object EmptyName : AddBusinessContactError()
    object EmptyNumbers : AddBusinessContactError()
    object WrongNumber : AddBusinessContactError()
    object WrongEmail : AddBusinessContactError()
}
