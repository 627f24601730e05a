/*
 * Declares a suspending lookup of company extensions that callers can limit to users, strip a
 * caller's extension from, and force to refresh.
 */
package com.dortevik.android.asl.bookcontacts.interactors.company

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact.Extension

internal interface CompanyContactsInteractor {
    suspend fun getCompanyContacts(
        showOnlyUsers: Boolean = false,
        callerExt: String? = null,
        forceRequest: Boolean = true
    ): Result<List<Extension>>
}
