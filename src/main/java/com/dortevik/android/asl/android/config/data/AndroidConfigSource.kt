/*
 * Reads and changes the locale of the app's resource configuration. SystemUtils converts between
 * Locale objects and strings.
 */
package com.dortevik.android.asl.android.config.data

import android.content.Context

import com.dortevik.android.asl.utils.SystemUtils

import java.util.Locale

internal class AndroidConfigSource(private val context: Context) {

    fun getCountry(): String = localeInternal.country

    fun getLocale(): String = SystemUtils.convertLocaleToString(localeInternal)

    fun setLocale(locale: String) {
        // If SystemUtils cannot turn the string into a Locale, the method returns and the
        // configuration stays as it was.
        val newLocale = SystemUtils.convertStringToLocale(locale) ?: return
        context.resources.configuration.setLocale(newLocale)
    }

    /**
     * Only the first entry of the configuration's locale list is used, for both the country and
     * the locale string.
     */
    private val localeInternal: Locale
        // Uses `configuration.locales` instead of the deprecated `configuration.locale`.
        get() = context.resources.configuration.locales.get(0)
}
