/*
 * Extension functions over the Contact hierarchy that turn each contact variant into values for
 * display and dialing: a primary number, every number, a labelled formatted number, a display
 * name, an avatar source, an icon, a ringtone and a call-log type. Most functions use a `when`
 * that lists every subtype with no else branch, so a new subtype must be added to each of them.
 * Several functions build on one another: getNumberWithLabel calls getNumber for extensions, and
 * getVisibleName and getContactName(Context) fall back to getContactName(). The property getters
 * call the functions with the same names. No state is shared, and each function only reads the
 * contact, apart from a string lookup through a Context.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.contactdetails.viewmodel.AvatarData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType

/**
 * Extensions return their extension code rather than a stored number, unlike getNumber. An empty
 * number list gives "".
 */
fun Contact.getPhoneNumber(): String {
    return when (this) {
        is Contact.Anonymous -> "Restricted"
        is Contact.Business -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Extension -> extension
        is Contact.Personal -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Remote -> number
        is Contact.Shared -> numbers.firstOrNull() ?: ""
        is Contact.Unknown -> number
    }
}

/**
 * Differs from getPhoneNumber only for an Extension whose extension code is empty: it then falls
 * back to the first stored number, so extension "" with numbers ["5551234"] yields "5551234".
 */
fun Contact.getTransferPhoneNumber(): String {
    return when (this) {
        is Contact.Anonymous -> "Restricted"
        is Contact.Business -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Extension -> {
            if (extension.isEmpty()) {
                this.numbers.firstOrNull()?.number ?: ""
            } else {
                extension
            }
        }
        is Contact.Personal -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Remote -> number
        is Contact.Shared -> numbers.firstOrNull() ?: ""
        is Contact.Unknown -> number
    }
}

fun Contact.getNumberWithLabel(): String {
    // Only Business and Personal carry a label. An empty list for either gives a null label and
    // the number "".
    val (label, number) = when (this) {
        is Contact.Anonymous -> "" to "Restricted"
        is Contact.Business -> this.numbers.firstOrNull().let { it?.label to (it?.number ?: "") }
        is Contact.Extension -> "" to getNumber()
        is Contact.Personal -> this.numbers.firstOrNull().let { it?.label to (it?.number ?: "") }
        is Contact.Remote -> "" to number
        is Contact.Shared -> "" to (numbers.firstOrNull() ?: "")
        is Contact.Unknown -> "" to number
    }
    // The number is first normalised by formatPhoneNumber with formatString = false, then passed
    // to PhoneNumberFormatter.formatNumber.
    val formattedNumber = PhoneNumberFormatter.formatNumber(formatPhoneNumber(number, formatString = false))
    // A null or empty label returns the bare formatted number. Label "Work" gives "Work: "
    // followed by the formatted number.
    return if (label.isNullOrEmpty()) {
        formattedNumber
    } else {
        "$label: $formattedNumber"
    }
}

/**
 * For an Extension the first stored number wins, and the extension code is used only when the list
 * is empty. Shared numbers are normalised here, unlike in getPhoneNumber.
 */
fun Contact.getNumber(): String {
    return when (this) {
        is Contact.Anonymous -> "Restricted"
        is Contact.Business -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Extension -> numbers.firstOrNull()?.number ?: extension
        is Contact.Personal -> this.numbers.firstOrNull()?.number ?: ""
        is Contact.Remote -> number
        is Contact.Shared -> numbers.firstOrNull()?.let { formatPhoneNumber(it, formatString = false) } ?: ""
        is Contact.Unknown -> number
    }
}

/** Property form of [getNumber] for the callers that read it as `number`. */
val Contact.number: String
    /**
     * The JvmName is needed because the getter would otherwise compile to the same JVM signature
     * as the getNumber() function.
     */
    @JvmName("getNumberProperty") get() = getNumber()

/**
 * Business, Extension and Personal can return an empty list. Anonymous returns the single sentinel
 * "Restricted".
 */
fun Contact.getAllPhoneNumbers(): List<String> {
    return when (this) {
        is Contact.Anonymous -> listOf("Restricted")
        is Contact.Business -> this.numbers.map { it.number }
        is Contact.Extension -> this.numbers.map { it.number }
        is Contact.Personal -> this.numbers.map { it.number }
        is Contact.Remote -> listOf(number)
        is Contact.Shared -> numbers
        is Contact.Unknown -> listOf(number)
    }
}

/**
 * Only extensions can change the callback number. Every other contact returns suggestedNumber
 * unchanged.
 */
fun Contact.getNumberForCallback(suggestedNumber: String): String {
    return if (this is Contact.Extension) {
        // ContactUtils.compareNumbers matches numbers written in different forms, and the stored
        // form of the match is returned.
        val number = this.numbers.firstOrNull { number ->
            ContactUtils.compareNumbers(number.number, suggestedNumber)
        }?.number
        // With no match, an extension code of "101" gives "101". An empty code gives the first of
        // getAllPhoneNumbers, or suggestedNumber when the list is empty.
        number ?: if (extension.isEmpty()) {
            this.getAllPhoneNumbers().firstOrNull() ?: suggestedNumber
        } else {
            extension
        }
    } else {
        suggestedNumber
    }
}

/**
 * A null receiver reaches the else branch and yields null.
 */
fun Contact?.getAvatarUri(): Uri? {
    return when (this) {
        is Contact.Personal -> {
            // An empty lookup key yields null, so no contacts-provider lookup URI is built from
            // it.
            if (lookUpKey.isEmpty()) {
                null
            } else {
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUpKey)

            }
        }
        is Contact.Extension -> avatarUrl?.let { Uri.parse(it) }
        else -> null
    }
}

/**
 * Unlike getAvatarUri, the raw lookUpKey or avatarUrl is passed on even when it is empty or null.
 */
fun Contact.getAvatarData(): AvatarData? {
    return when (this) {
        is Contact.Personal -> AvatarData.Personal(lookUpKey)
        is Contact.Extension -> AvatarData.Extension(avatarUrl)
        else -> null
    }
}

/**
 * Each ExtensionType maps to exactly one EXTENSION_* call-log type.
 */
fun Contact.getContactType(): ContactType {
    return when (this) {
        is Contact.Anonymous -> ContactType.ANONYMOUS
        is Contact.Business -> ContactType.BUSINESS
        is Contact.Extension -> when (type) {
            ExtensionType.RING_GROUP -> ContactType.EXTENSION_RING_GROUP
            ExtensionType.USER -> ContactType.EXTENSION_USER
            ExtensionType.VR -> ContactType.EXTENSION_VR
            ExtensionType.SHARED_EXTERNAL_LINE -> ContactType.EXTENSION_SHARED_EXTERNAL_LINE
            ExtensionType.CONFERENCE -> ContactType.EXTENSION_CONFERENCE
            ExtensionType.SHARED_VM_BOX -> ContactType.EXTENSION_SHARED_VM_BOX
            ExtensionType.PAGING_GROUP -> ContactType.EXTENSION_PAGING_GROUP
            ExtensionType.CALL_QUEUE -> ContactType.EXTENSION_CALL_QUEUE
        }
        is Contact.Personal -> ContactType.PERSONAL
        is Contact.Remote -> ContactType.REMOTE
        is Contact.Shared -> ContactType.SHARED
        is Contact.Unknown -> ContactType.UNKNOWN
    }
}

/**
 * The formatted number stands in for the name when the name is empty or is just the number
 * repeated.
 */
fun getRemoteContactName(contact: Contact.Remote): String {
    return if (contact.name.isEmpty() || contact.name == contact.number) {
        tryToFormatPhoneNumber(contact.number)
    } else {
        contact.name
    }
}

/**
 * Only Anonymous needs the Context, for a localized label. The no-argument overload returns "" for
 * it.
 */
fun Contact.getContactName(context: Context): String {
    return if (this is Contact.Anonymous) {
        context.getString(R.string.Anonymous)
    } else {
        getContactName()
    }
}

/** Property form of [getContactName] for the callers that read it as `contactName`. */
val Contact.contactName: String
    /**
     * The JvmName avoids a clash with the getContactName() function's JVM signature.
     */
    @JvmName("getContactNameProperty") get() = getContactName()

fun Contact.getContactName(): String {
    return when (this) {
        is Contact.Anonymous -> ""
        is Contact.Business -> getDisplayName()
        is Contact.Extension -> name
        is Contact.Personal -> name
        is Contact.Remote -> getRemoteContactName(this)
        is Contact.Shared -> name
        is Contact.Unknown -> formatPhoneNumber(number)
    }
}

/**
 * Only personal contacts carry a ringtone. A null or empty ringtoneUri gives null rather than
 * parsing an empty URI.
 */
fun Contact.ringtoneSoundUri(): Uri? {
    return when (this) {
        is Contact.Anonymous,
        is Contact.Business,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown -> null
        is Contact.Personal -> ringtoneUri?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
    }
}

/**
 * A null contact gets the personal icon. In the Extension branch the smart cast selects the
 * Contact.Extension overload, so the call does not recurse into this function.
 */
fun Contact?.getContactIconId(): Int {
    return when (this) {
        is Contact.Personal, null -> R.drawable.ic_contact_personal
        is Contact.Shared -> R.drawable.ic_shared_contact
        is Contact.Business -> R.drawable.ic_contact_business
        is Contact.Anonymous -> R.drawable.ic_contact_anonymous
        is Contact.Remote, is Contact.Unknown -> R.drawable.ic_contact_unknown
        is Contact.Extension -> this.getContactIconId()
    }
}

fun Contact.Extension.getContactIconId(): Int {
    return type.getContactIconId()
}

fun ExtensionType.getContactIconId(): Int {
    return when (this) {
        ExtensionType.RING_GROUP -> R.drawable.ic_ring_group
        ExtensionType.USER -> R.drawable.ic_contact_extension
        ExtensionType.VR -> R.drawable.ic_virtual_receptionist
        ExtensionType.CONFERENCE -> R.drawable.ic_conference
        ExtensionType.PAGING_GROUP -> R.drawable.ic_pagging_group
        ExtensionType.SHARED_EXTERNAL_LINE -> R.drawable.ic_shared_line
        ExtensionType.SHARED_VM_BOX -> R.drawable.ic_shared_vm_box
        ExtensionType.CALL_QUEUE -> R.drawable.ic_call_queue
    }
}

/**
 * With a null context, Anonymous falls to getContactName() and gets "" instead of the localized
 * label.
 */
fun Contact.getVisibleName(context: Context?): String? {
    return when (this) {
        is Contact.Business,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Unknown,
        is Contact.Anonymous -> {
            val formatter = context?.let { this.getContactName(it) } ?: this.getContactName()
            formatter
        }
        is Contact.Personal -> {
            // Given name first, then family name, then the full name
            val visibleName = if (givenName.isNullOrEmpty()) familyName else givenName
            // givenName "" with familyName "B" yields "B". If both are empty, the full name is
            // used.
            if (visibleName.isNullOrEmpty()) name else visibleName
        }
    }
}

/**
 * Only DirectNumber entries count. An extension without one yields "".
 */
fun Contact.Extension.getDidNumber(): String {
    val number = numbers.filterIsInstance<ExtensionNumber.DirectNumber>().firstOrNull()
    return number?.number ?: ""
}

/** Property form of [getPhoneNumber] for the callers that read it as `phoneNumber`. */
val Contact.phoneNumber: String
    /**
     * The JvmName prevents a clash with the getPhoneNumber() function on the JVM.
     */
    @JvmName("getPhoneNumberProperty") get() = getPhoneNumber()

/** Property form of [getContactIconId] for the callers that read it as `contactIconId`. */
val Contact.contactIconId: Int
    /**
     * The JvmName prevents a clash with the getContactIconId() function on the JVM.
     */
    @JvmName("getContactIconIdProperty") get() = getContactIconId()
