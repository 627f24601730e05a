/*
 * Picks the locale to send to the server from the app's current locale and the supported locales
 * of the current dialplan. An exact string match wins. If there is no match, the first supported
 * entry is used. With an empty list the result is "en-US". For example, if the app locale is not
 * in ["de-DE","fr-FR"], the result is "de-DE".
 */
package com.dortevik.android.asl.v2.utils

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.utils.SystemUtils
import java.util.Locale

class NoAndroidContextUtils {

    fun getSupportedLocale(): String {
        val manager =
            ServiceManager.getInstance().getManager("localization") as ILocalizationManager
        val locale: String = SystemUtils.convertLocaleToString(manager.currentLocale)
        val supportedLocales: List<String> = manager.getCurrentDialplan().supportedLocales
        for (supportedLocale in supportedLocales) {
            if (locale == supportedLocale) {
                return supportedLocale
            }
        }

        // App locale isn't supported, so use the first locale supported by the dialplan
        if (supportedLocales.isNotEmpty()) {
            return supportedLocales[0]
        }
        // fallback to English
        return DEFAULT_LANGUAGE + LOCALE_SEPARATOR + Locale.US.country
    }

    companion object {
        private const val DEFAULT_LANGUAGE: String = "en"
        private const val LOCALE_SEPARATOR: String = "-"
    }
}
