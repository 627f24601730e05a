/*
 * Declares local storage for one account's business contacts, with the account described by
 * AccountProperties. Contacts, their numbers and their emails are read through three separate
 * queries but saved in one call, so a caller that writes contacts passes all three lists together.
 */
package com.dortevik.android.asl.bookcontacts.apis.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactEmailsDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactNumbersDbModel

interface BusinessContactsLocalDataSource {
    suspend fun getContacts(accountProperties: AccountProperties): List<BusinessContactDbModel>
    suspend fun getContactNumbers(accountProperties: AccountProperties): List<BusinessContactNumbersDbModel>
    suspend fun getContactEmails(accountProperties: AccountProperties): List<BusinessContactEmailsDbModel>
    suspend fun saveContacts(
        accountProperties: AccountProperties,
        contacts: List<BusinessContactDbModel>,
        contactNumbers: List<BusinessContactNumbersDbModel>,
        contactEmails: List<BusinessContactEmailsDbModel>
    )
}
