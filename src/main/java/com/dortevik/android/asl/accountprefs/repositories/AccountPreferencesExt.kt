/*
 * Turns stored call-forwarding preferences into a domain model and turns that model back into a
 * number to dial. A raw number that starts with "**" means a voicemail target. getCallForwardType
 * sorts raw numbers into types, and getForwardingNumber adds the "**" prefix back for the two
 * voicemail types. For example, with extension "101", the raw number "**101" becomes MyVoicemail,
 * which maps back to "**101".
 */
package com.dortevik.android.asl.accountprefs.repositories

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.utils.ContactUtils

private const val TWO_STARS = "**"

internal fun CallForwardDomainModel.getForwardingNumber(extension: String): String {
    return when (val callForwardType = callForwardType) {
        is CallForwardDomainModel.CallForwardType.AnotherExtension -> callForwardType.number
        is CallForwardDomainModel.CallForwardType.ForwardingNumber -> callForwardType.number
        is CallForwardDomainModel.CallForwardType.MyVoicemail -> "$TWO_STARS$extension"
        is CallForwardDomainModel.CallForwardType.AnotherVoicemail -> "$TWO_STARS${callForwardType.number}"
    }
}

internal fun CallForwardingPreferencesModel.toDomainModel(yourExtension: String): CallForwardDomainModel? {
    // A null external number gives null, so no domain model is built without a forwarding target.
    val externalNumber = externalNumber ?: return null
    // The domain flag isEnabled comes from isRingExternalNumber, not from a separate enabled
    // setting.
    val ringReal = isRingExternalNumber
    val keepCallerId = keepCallerId
    val isExtendedPrompt = isExtendedPrompt
    val callForwardType = getCallForwardType(yourExtension, externalNumber)
    val callForwardMode = getCallForwardMode()

    return CallForwardDomainModel(
        isEnabled = ringReal,
        requireKeyPress = isExtendedPrompt,
        keepCallerId = keepCallerId,
        callForwardType = callForwardType,
        mode = callForwardMode
    )
}

private fun getCallForwardType(yourExtension: String, rawNumber: String): CallForwardDomainModel.CallForwardType {
    return when {
        // The voicemail prefix is checked before ContactUtils.isExtension, so a starred number is
        // always sorted as voicemail, whatever isExtension would return.
        rawNumber.startsWith(TWO_STARS) -> {
            val number = rawNumber.removePrefix(TWO_STARS)

            // Example: with extension "101", "**101" gives MyVoicemail and "**205" gives
            // AnotherVoicemail("205"). Only the text after the first "**" is compared.
            if (yourExtension == number) {
                CallForwardDomainModel.CallForwardType.MyVoicemail
            } else {
                CallForwardDomainModel.CallForwardType.AnotherVoicemail(number)
            }
        }

        ContactUtils.isExtension(rawNumber) -> {
            CallForwardDomainModel.CallForwardType.AnotherExtension(rawNumber)
        }

        else -> {
            CallForwardDomainModel.CallForwardType.ForwardingNumber(rawNumber)
        }
    }
}
