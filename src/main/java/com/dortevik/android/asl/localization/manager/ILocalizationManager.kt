package com.dortevik.android.asl.localization.manager

import java.util.Locale

interface ILocalizationManager {
    var currentAppLocale: Locale

    /**
     * Tags take the form "language-REGION", for example "en-US".
     */
    val supportedAppLanguages: List<String>

    /**
     * Method is used on application init to check system locale and apply it in the app, if supported.
     * If locale is not supported - apply en-US.
     * @param locale current system locale
     */
    fun applySystemLocale(locale: Locale)
}
