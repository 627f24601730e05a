/*
 * Turns a typed phone number into a username: a configured international dialing prefix becomes
 * "+", everything but digits and "+" is dropped, and libphonenumber reformats the rest as E.164.
 * The region for parsing is the configuration's dialplan or, when that is null, the current
 * locale's country, so ServiceManager must already hold both managers when a mapper is built.
 */
package com.dortevik.android.asl.v2.mapper

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.utils.ASLog

class UsernameMapper {
    private lateinit var configManager: IConfigurationManager
    private lateinit var localizationManager: ILocalizationManager

    /**
     * Looks the managers up by name once, at construction; a missing or differently typed manager
     * makes the cast throw here.
     */
    init {
        ServiceManager.getInstance().also {
            configManager = it.getManager("configuration") as IConfigurationManager
            localizationManager = it.getManager("localization") as ILocalizationManager
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @Throws(NumberParseException::class)
    fun toUsername(phoneNumber: String): String {
        var username = replaceInternationalPrefixIfNeeded(phoneNumber)
            .replace(Regex("[^0-9+]"), "")
        @Suppress("UNNECESSARY_SAFE_CALL") var country = configManager?.configuration?.dialplan
        if (country == null) {
            country = localizationManager.currentLocale.country
        }

        // Strip extra symbols
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            // Example: "(555) 123-4567" with region "US" is stripped to "5551234567" and formatted
            // as "+15551234567"; on a parse error the stripped string is returned unchanged.
            val phoneNumberProto = phoneUtil.parse(username, country)
            username = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            ASLog.d("Formatted number - $username, exception: " + e.message)
        }
        return username
    }

    fun replaceInternationalPrefixIfNeeded(phoneNumber: String): String {
        // The prefix is the one of the app config's country; with none there is nothing to replace.
        val appConfigManager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
        val internationalPrefix = appConfigManager.appConfig?.country?.internationalPrefix.orEmpty()
        return if (internationalPrefix.isNotEmpty() && phoneNumber.startsWith(internationalPrefix)) {
            // The prefix text is used as a regex pattern; with prefix "00", "0044 20" becomes "+44
            // 20".
            Regex(internationalPrefix).replaceFirst(phoneNumber, "+")
        } else {
            phoneNumber
        }
    }
}
