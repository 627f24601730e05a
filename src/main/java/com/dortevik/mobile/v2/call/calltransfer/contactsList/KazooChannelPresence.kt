package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.android.asl.models.webapi.InCallPresence
import com.dortevik.android.asl.models.webapi.KazooExtensionInCallPresence
import com.dortevik.android.asl.models.webapi.KazooExtensionPresence

/**
 * Turns the channel event's entries into the parsed presence the picker receivers look numbers up
 * in. Each phone is parsed with [region] as the default region; an entry whose phone does not
 * parse is left out, as getCallPresence would never match it.
 */
internal fun List<KazooExtensionInCallPresence>.toExtensionPresence(region: String): List<KazooExtensionPresence> {
    val phoneUtil = PhoneNumberUtil.getInstance()
    return mapNotNull { entry ->
        val phone = try {
            phoneUtil.parse(entry.phone, region)
        } catch (e: NumberParseException) {
            null
        }
        phone?.let {
            KazooExtensionPresence(
                status = when (entry.inCallPresence) {
                    InCallPresence.InCall -> CallPresenseStatus.InCall
                    InCallPresence.Default -> CallPresenseStatus.Default
                },
                phone = it,
                name = entry.name ?: ""
            )
        }
    }
}
