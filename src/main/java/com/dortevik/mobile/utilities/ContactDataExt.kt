/*
 * Turns a Contact into display items: company, department and job-title rows, notes, postal
 * address, emails, and phone-number rows. Each public extension switches on the contact's subtype
 * and returns an empty list or null for subtypes that carry no such data. getNumberData builds
 * rows per subtype and formats each number with PhoneNumberFormatter. It then passes the list
 * through addBlockedAndSharedNumberInfo, which flags numbers that NormalizedNumbersFormatUtils
 * finds in the blocked or shared lists for the given country code.
 */
package com.dortevik.mobile.utilities

import com.dortevik.android.asl.contacts.domain.NormalizedNumbersFormatUtils
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.v2.contactdetails.viewmodel.AddressItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.CompanyItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.DepartmentItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.EmailItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.JobTitleItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.NotesItemVO
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberLabel

/**
 * Only Personal contacts carry a lookup key; every other subtype yields null.
 */
fun Contact.getLookupKey(): String? {
    if (this !is Contact.Personal) return null
    return lookUpKey
}

/**
 * Same rule as getLookupKey: the id exists only for Personal contacts.
 */
fun Contact.getContactId(): Long? {
    if (this !is Contact.Personal) return null
    return contactId
}

/**
 * Business and Personal each use their own createPersonalInfoItems overload. Every other subtype
 * gets an empty list, so callers can iterate without a null check.
 */
fun Contact.getPersonalInfo(): ArrayList<ContactDetailsItemVO> {
    return when (this) {
        is Contact.Business -> createPersonalInfoItems(this)
        is Contact.Personal -> createPersonalInfoItems(this)
        Contact.Anonymous,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown,
        -> arrayListOf()
    }
}

/**
 * Yields one NotesItemVO wrapping the notes, or null when the subtype has no notes or its notes
 * are null.
 */
fun Contact.getNotes(): ContactDetailsItemVO? {
    val notes = when (this) {
        is Contact.Business -> notes
        is Contact.Personal -> notes
        Contact.Anonymous,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown,
        -> return null
    }
    return notes?.let { NotesItemVO(it) }
}

/**
 * The whole addresses value goes into a single AddressItemVO; null if the subtype has none or the
 * value is null.
 */
fun Contact.getPostalAddress(): ContactDetailsItemVO? {
    val addresses = when (this) {
        is Contact.Business -> addresses
        is Contact.Personal -> addresses
        Contact.Anonymous,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown,
        -> return null
    }
    return addresses?.let { AddressItemVO(it) }
}

/**
 * isFaxEnabled and isChatEnabled only affect Extension contacts. Example: a Personal contact with
 * one phone number and one email yields a single row, because the email is filtered out here and
 * shown through getEmailData instead.
 */
fun Contact.getNumberData(
    isMessagingEnabled: Boolean,
    isChatEnabled: Boolean,
    blockedNumbers: List<String>,
    sharedNumbers: List<String>,
    countryCode: String,
    isFaxEnabled: Boolean = false,
): ArrayList<NumberData> {
    // Anonymous, Unknown and Remote contacts get one row labelled Unknown, built from
    // getPhoneNumber(). Business reuses the Personal builder on its numbers list.
    val numbers: ArrayList<NumberData> = when (this) {
        is Contact.Personal -> createPersonalNumberData(numbers, isMessagingEnabled)
        is Contact.Extension -> createNumbersForExtension(
            this,
            isMessagingEnabled,
            isChatEnabled,
            isFaxEnabled
        )
        is Contact.Shared -> createSharedNumberData(numbers, isMessagingEnabled)
        is Contact.Anonymous,
        is Contact.Unknown,
        is Contact.Remote,
        -> arrayListOf(
            NumberData(
                NumberLabel.Unknown,
                number = getPhoneNumber().format(),
                isMessagingVisible = isMessagingEnabled
            )
        )
        is Contact.Business -> createPersonalNumberData(numbers, isMessagingEnabled)
        Contact.Anonymous -> arrayListOf()
    }

    // Flags are applied after the rows are built, so rows of every subtype are checked against the
    // same lists, using their already formatted number strings.
    return addBlockedAndSharedNumberInfo(numbers, blockedNumbers, sharedNumbers, countryCode)
}

/**
 * Both branches run through createEmailsData, which keeps only Email entries. Personal contacts
 * keep emails mixed into numbers, while Business contacts pass their emails list.
 */
fun Contact.getEmailData(): java.util.ArrayList<ContactDetailsItemVO> {
    return when (this) {
        is Contact.Personal -> createEmailsData(numbers)
        is Contact.Business -> createEmailsData(emails)
        Contact.Anonymous,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown,
        -> arrayListOf()
    }
}

/**
 * Returns a new list of copied items; the input list and its items are left unchanged.
 */
private fun addBlockedAndSharedNumberInfo(
    numbers: ArrayList<NumberData>,
    blockedNumbers: List<String>,
    sharedNumbers: List<String>,
    countryCode: String,
): ArrayList<NumberData> {
    return ArrayList(numbers.map {
        it.copy(
            isBlockedNumber = it.number.isBlockedNumber(blockedNumbers, countryCode),
            isSharedNumber = it.number.isSharedNumber(sharedNumbers, countryCode)
        )
    })
}

private fun String.format(): String = PhoneNumberFormatter.getFullFormattedNumber(this, false)

/**
 * Blocked and shared checks use the same matcher and differ only in the list passed.
 */
private fun String.isBlockedNumber(blockedNumbers: List<String>, countryCode: String): Boolean {
    return NormalizedNumbersFormatUtils.isNumberContainedInTheList(this, blockedNumbers, countryCode)
}

private fun String.isSharedNumber(sharedNumbers: List<String>, countryCode: String): Boolean {
    return NormalizedNumbersFormatUtils.isNumberContainedInTheList(this, sharedNumbers, countryCode)
}

/**
 * Skips Email entries so that they appear only through getEmailData. Each remaining entry keeps
 * its own label, wrapped in NumberLabel.Personal. Empty input gives an empty list.
 */
private fun createPersonalNumberData(
    numbers: List<PersonalNumber>,
    isMessagingEnabled: Boolean,
): ArrayList<NumberData> {
    val numberDataList = arrayListOf<NumberData>()
    numbers.filterNot { it is PersonalNumber.Email }.forEach {
        numberDataList.add(
            NumberData(
                label = NumberLabel.Personal(it.label),
                number = it.number.format(),
                isMessagingVisible = isMessagingEnabled
            )
        )
    }
    return numberDataList
}

/**
 * A null emailLabel is replaced by an empty string. Non-email entries are dropped.
 */
private fun createEmailsData(numbers: List<PersonalNumber>): java.util.ArrayList<ContactDetailsItemVO> {
    val emailsVO = arrayListOf<ContactDetailsItemVO>()
    numbers
        .filterIsInstance<PersonalNumber.Email>()
        .forEach { emailVO ->
            emailsVO.add(
                EmailItemVO(
                    data = emailVO.emailNumber,
                    label = emailVO.emailLabel ?: ""
                )
            )
        }
    return emailsVO
}

/**
 * Fields are added in the fixed order company, department, job title, each only when non-null and
 * non-empty. Example: a Business with only a job title yields one JobTitleItemVO.
 */
private fun createPersonalInfoItems(business: Contact.Business): ArrayList<ContactDetailsItemVO> {
    val personalInfoItems = ArrayList<ContactDetailsItemVO>()

    val company = business.company
    if (!company.isNullOrEmpty()) {
        personalInfoItems.add(CompanyItemVO(company))
    }
    val department = business.department
    if (!department.isNullOrEmpty()) {
        personalInfoItems.add(DepartmentItemVO(department))
    }
    val jobTitle = business.jobTitle
    if (!jobTitle.isNullOrEmpty()) {
        personalInfoItems.add(JobTitleItemVO(jobTitle))
    }
    return personalInfoItems
}

/**
 * Same steps as the Business overload, applied to a Personal contact's fields.
 */
private fun createPersonalInfoItems(personal: Contact.Personal): ArrayList<ContactDetailsItemVO> {
    val personalInfoItems = ArrayList<ContactDetailsItemVO>()

    val company = personal.company
    if (!company.isNullOrEmpty()) {
        personalInfoItems.add(CompanyItemVO(company))
    }
    val department = personal.department
    if (!department.isNullOrEmpty()) {
        personalInfoItems.add(DepartmentItemVO(department))
    }
    val jobTitle = personal.jobTitle
    if (!jobTitle.isNullOrEmpty()) {
        personalInfoItems.add(JobTitleItemVO(jobTitle))
    }
    return personalInfoItems
}

/**
 * Every shared number is formatted and labelled Shared; none are filtered or deduplicated.
 */
private fun createSharedNumberData(
    numbers: List<String>,
    isMessagingEnabled: Boolean,
): ArrayList<NumberData> {
    val numberDataList = arrayListOf<NumberData>()

    numbers.forEach { number ->
        numberDataList.add(
            NumberData(
                label = NumberLabel.Shared,
                number = number.format(),
                isMessagingVisible = isMessagingEnabled
            )
        )
    }
    return numberDataList
}

/**
 * The extension row comes first, unformatted, with isChatEnabled as its third argument. Direct and
 * fax numbers follow in their original order.
 */
private fun createNumbersForExtension(
    contact: Contact.Extension,
    isMessagingEnabled: Boolean,
    isChatEnabled: Boolean,
    isFaxEnabled: Boolean,
): ArrayList<NumberData> {
    val extensionNumbers: MutableList<NumberData> = arrayListOf()
    // An empty extension string adds no row. Example: an extension "" with no numbers returns an
    // empty list.
    if (contact.extension.isNotEmpty()) {
        extensionNumbers.add(NumberData(NumberLabel.Extension, contact.extension, isChatEnabled))
    }
    // Fax rows never show messaging, and their fax action follows isFaxEnabled. Direct-number rows
    // follow isMessagingEnabled.
    val numbers = contact.numbers.map {
        when (it) {
            is ExtensionNumber.DirectNumber -> NumberData(
                label = NumberLabel.DirectNumber,
                number = it.number.format(),
                isMessagingVisible = isMessagingEnabled
            )
            is ExtensionNumber.FaxNumber -> NumberData(
                label = NumberLabel.FaxNumber,
                number = it.number.format(),
                isMessagingVisible = false,
                isFaxVisible = isFaxEnabled
            )
        }
    }.toMutableList()
    extensionNumbers.addAll(numbers)
    return ArrayList(extensionNumbers)
}
