/*
 * Builds legal document URLs from the country's terms-and-conditions entries in AppConfig by
 * filling the "language=%@" placeholder, and for the emergency URL also the "emergency_number=%@"
 * one. A result is null only when the entry chosen is itself nullable and absent.
 */
package com.dortevik.android.asl.legal

import com.dortevik.android.asl.appconfig.domain.models.AppConfig

fun AppConfig.getEulaUrl(isRegus: Boolean, language: String): String? {
    return if (isRegus) {
        // When the flag is set, the whitelabel entry is used, and a missing entry gives null
        // instead of falling back to eulaToS.
        country.termsAndConditions.whitelabelEulaToS?.addLanguage(language)
    } else {
        country.termsAndConditions.eulaToS.addLanguage(language)
    }
}

fun AppConfig.getEmergencyUrl(language: String): String? {
    return country.termsAndConditions.emergencyToS
        ?.addLanguage(language)
        ?.addEmergencyNumbers(country.emergencyNumbers)
}

fun AppConfig.getPrivacyUrl(language: String): String? {
    return country.termsAndConditions.privacyAndCookiesPolicy.addLanguage(language)
}

fun AppConfig.getTermsUrl(isRegus: Boolean, language: String): String? {
    return if (isRegus) {
        country.termsAndConditions.whitelabelLegalToS?.addLanguage(language)
    } else {
        country.termsAndConditions.officeLegalToS.addLanguage(language)
    }
}

private fun String.addLanguage(language: String): String {
    // Replaces every occurrence, and a URL without the placeholder comes back unchanged; for
    // example "...?language=%@" with "fr" gives "...?language=fr".
    return this.replace("language=%@", "language=$language")
}

private fun String.addEmergencyNumbers(emergencyNumbers: List<String>): String {
    // For ["112","911"] this yields "emergency_number=112,911"; an empty list removes the
    // placeholder entirely, leaving any surrounding separators in place.
    val numbers: String = if (emergencyNumbers.isNotEmpty()) "emergency_number=" + emergencyNumbers.joinToString(",") else ""
    return this.replace("emergency_number=%@", numbers)
}
