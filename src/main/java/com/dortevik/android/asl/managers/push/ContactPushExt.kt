package com.dortevik.android.asl.managers.push

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter

/**
 * Return Name for contact that is shown immediately in Push notifications.
 * Falls back to the formatted number when the contact has no name.
 */
fun Contact.getContactName(number: String) = when (this) {
    // Anonymous never shows the number. Remote is the only named case with no fallback to the
    // formatted number, so an empty remote name stays empty.
    Contact.Anonymous -> "Anonymous"
    is Contact.Business -> getDisplayName().ifEmpty { format(number) }
    is Contact.Extension -> name.ifEmpty { format(number) }
    is Contact.Personal -> name.ifEmpty { format(number) }
    is Contact.Remote -> name
    is Contact.Shared -> name.ifEmpty { format(number) }
    is Contact.Unknown -> format(number)
}

/**
 * Format phone number as a country number with a leading plus.
 */
private fun format(number: String): String =
    PhoneNumberFormatter.formatNumber(number, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)
