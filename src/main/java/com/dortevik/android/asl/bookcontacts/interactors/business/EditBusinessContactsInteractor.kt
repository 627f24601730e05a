/*
 * Validates business contacts and saves them for the signed-in account, and imports personal
 * contacts into the business list. Each add path checks the contact first, converts it to a
 * BusinessContactDomainModel, and passes it to the business contacts manager along with the
 * current account's properties. If those properties are missing, the call fails with a
 * LogoutError. Every manager is looked up from ServiceManager each time it is read, so the
 * interactor keeps no state between calls. Importing is refused while the hide-personal-contacts
 * feature is enabled.
 */
package com.dortevik.android.asl.bookcontacts.interactors.business

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.bookcontacts.apis.business.BusinessContactUtils
import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.contacts.domain.business.BusinessContactManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact

class EditBusinessContactsInteractor {

    private val serviceManager: ServiceManager get() = ServiceManager.getInstance()
    private val accountManager: AccountManager get() = serviceManager.getManager("account") as AccountManager
    private val personalContactsManager: PersonalContactsManager get() = serviceManager.getManagerV2("personal_contacts_manager") as PersonalContactsManager
    private val businessContactsManager: BusinessContactManager get() = serviceManager.getManagerV2("business_contacts_manager") as BusinessContactManager
    private val currentAccount get() = accountManager.currentAccount
    private val appConfigManager: AppConfigManager get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    /**
     * Returns null when there is no app config or it has no country.
     */
    fun getCountryCode(): String? {
        val appConfig = appConfigManager.appConfig
        return appConfig?.country?.countryKey
    }

    fun isHidePersonalContactsEnabled(): Boolean {
        return AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS.isEnabled()
    }

    /**
     * The manager's result is returned unchanged; the LogoutError fallback applies only when the
     * current account yields no properties.
     */
    suspend fun removeContact(contactId: String): Result<List<Contact.Business>> =
        currentAccount.getAccountProperties()?.let { accountProperties ->
            businessContactsManager.removeContact(accountProperties, contactId)
        } ?: Result.Failure(Error.LogoutError)

    /**
     * Returns the first rule that fails, or null when the contact passes. At least one of first
     * name, last name or company must be non-empty, and at least one number must be neither null
     * nor blank. For example, numbers [null, " "] give EmptyNumbers.
     */
    private fun validateContact(
        firstName: String?,
        lastName: String?,
        company: String?,
        numbers: List<String?>,
    ): AddBusinessContactError? =
        when {
            // The name rule is checked first, so a contact with no name and no numbers reports
            // EmptyName.
            firstName.isNullOrEmpty() && lastName.isNullOrEmpty() && company.isNullOrEmpty() -> {
                AddBusinessContactError.EmptyName
            }
            !numbers.any { !it.isNullOrBlank() } -> {
                AddBusinessContactError.EmptyNumbers
            }
            else -> null
        }

    /**
     * Null and empty entries are skipped. Numbers are checked only for length, and all numbers are
     * checked before any email, so an overlong number hides a bad email.
     */
    private fun validateNumbers(numbers: List<String?>, emails: List<String?>): AddBusinessContactError? {
        for (number in numbers) {
            if (number != null && number.isNotEmpty() && number.length > MAX_SIZE_NUMBER) {
                return AddBusinessContactError.WrongNumber
            }
        }
        emails.forEach { email ->
            if (email != null && email.isNotEmpty() && !BusinessContactUtils.PATTERN_EMAIL_ADDRESS.matcher(email).matches()) {
                return AddBusinessContactError.WrongEmail
            }
        }
        return null
    }

    /**
     * Shared by both public add paths once validation has passed.
     */
    private suspend fun addContact(contact: BusinessContactDomainModel): Result<List<Contact.Business>> =
        currentAccount.getAccountProperties()?.let { accountProperties ->
            businessContactsManager.addContact(accountProperties, contact)
        } ?: Result.Failure(Error.LogoutError)

    suspend fun addContact(
        contact: Contact.Business,
    ): Result<List<Contact.Business>> {
        // Content checks run before format checks. A contact with no name and a 30-character
        // number fails with EmptyName, not WrongNumber.
        validateContact(contact.firstName, contact.lastName, contact.company, contact.numbers.map { it.phoneNumber })?.let {
            return Result.Failure(it)
        }
        validateNumbers(contact.numbers.map { it.phoneNumber }, contact.emails.map { it.emailNumber })?.let {
            return Result.Failure(it)
        }
        return addContact(contact.toBusinessDomainModel())
    }

    /**
     * Reads straight from the business contacts manager and does not check the current account.
     */
    fun getContactById(contactId: String): Contact.Business? = businessContactsManager.getContactById(contactId)

    suspend fun importPersonalContact(
        contact: Contact.Personal
    ): Result<List<Contact.Business>> {
        // The feature gate runs before any lookup or validation.
        if (isHidePersonalContactsEnabled()) return Result.Failure(Error.UnavailableFeatureError)
        val options = ProjectionOptions(withAddresses = true)
        // Reloads the contact with addresses included; if the lookup returns null, the contact
        // passed in is used as it is.
        val result = personalContactsManager.getById(contact.contactId, contact.lookUpKey, options) ?: contact
        // Only phone entries count toward the number rule. validateNumbers is not run here, so
        // imported numbers and emails skip the length and format checks.
        validateContact(result.givenName, result.familyName, result.company, result.numbers.filterIsInstance<PersonalNumber.Phone>().map { it.number })?.let {
            return Result.Failure(it)
        }
        return addContact(result.toBusinessDomainModel())
    }

    companion object {
        /**
         * Upper bound is inclusive: a 25-character number passes and a 26-character number gives
         * WrongNumber.
         */
        const val MAX_SIZE_NUMBER = 25
    }
}
