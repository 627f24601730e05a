/*
 * Contract for resolving an account model from a phone number, extension and SPN user name.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.models.AccountModel

interface AccountInteractor {

    fun getAccount(phoneNumber: String, phoneExtension: String, spnUserName: String): AccountModel
}
