/*
 * Finds a stored account by phone number and extension, falling back to a number derived from the
 * SPN user name, then deletes the match from storage and returns it, or returns a new model when
 * nothing matches. Every lookup goes through retrieveAccount, which filters ModelStorageManager on
 * account number and extension together.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.storage.converters.AccountConverter
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.v2.formatter.CountryNumberFormatter
import com.dortevik.android.asl.v2.formatter.PhoneNumberFormatter

class AccountInteractorImpl(private val phoneNumberFormatter: PhoneNumberFormatter, private val storageManager: ModelStorageManager) : AccountInteractor {

    override fun getAccount(phoneNumber: String, phoneExtension: String, spnUserName: String): AccountModel {
        return prepareAccount(getExistingAccount(phoneNumber, phoneExtension, spnUserName), phoneExtension)
    }

    private fun getExistingAccount(phoneNumber: String, phoneExtension: String, spnUserName: String): AccountModel? {
        // The number is matched as digits only, so "(555) 010-2030" is looked up as "5550102030".
        var account = retrieveAccount(phoneNumberFormatter.keepOnlyDigits(phoneNumber), phoneExtension)

        if (account == null && spnUserName.isNotEmpty()) {
            val spnUserNameNumber = phoneNumberFormatter.keepOnlyDigits(spnUserName)
            // The SPN digits go through CountryNumberFormatter with onlyValid at its default of
            // true, so they are formatted without a validity check.
            val correctSpnExtension = phoneNumberFormatter.getFormattedNumber(spnUserNameNumber, CountryNumberFormatter(phoneNumberFormatter))
            account = retrieveAccount(correctSpnExtension, phoneExtension)
        }

        return account
    }

    private fun prepareAccount(account: AccountModel?, phoneExtension: String): AccountModel {
        // A found account is passed to deleteData and the same object is still returned to the
        // caller.
        account?.let {
            removeAccountIfExist(it)
        }
        // With no match, the new model carries only the requested extension and a fixed level.
        return account ?: createNewAccount(phoneExtension)
    }

    private fun removeAccountIfExist(account: AccountModel) {
        storageManager.deleteData(account)
    }

    private fun createNewAccount(extension: String): AccountModel {
        val account = AccountModel()
        account.extension = extension
        account.level = "Premier"
        return account
    }

    private fun retrieveAccount(phoneNumber: String, extension: String): AccountModel? {
        val filter = HashMap<String, String>()
        filter["account_number"] = phoneNumber
        filter["account_extension"] = extension

        val accounts = storageManager.getCollectionFiltered(
            AccountModel(),
            filter,
            AccountConverter()
        )

        // When several rows match, the first returned by getCollectionFiltered wins; an empty
        // result gives null.
        return if (accounts.isNotEmpty()) {
            accounts[0] as AccountModel
        } else null
    }
}
