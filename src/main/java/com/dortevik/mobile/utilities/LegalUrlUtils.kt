/*
 * Builds the address of a legal document (terms, EULA, emergency notice or privacy policy) for the
 * current user. The language, dialplan name and tenant are read once when the class is
 * constructed. getUrl branches on the tenant, and the ordinary branch then picks a per-country
 * constant by dialplan name, with a default when no code matches. Emergency addresses add language
 * and emergency-number query parameters to a fixed base.
 */
package com.dortevik.mobile.utilities

import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.legal.LegalType
import com.dortevik.android.asl.models.AccountModel

class LegalUrlUtils(
    private val localizationManager: ILocalizationManager,
    accountManager: IAccountManager
) {

    /**
     * Language and dialpan are read only here, so an existing instance does not see later locale
     * or dialplan changes; only the emergency numbers in getEmergencyUrl are read again on each
     * call.
     */
    private val language = localizationManager.getCurrentLocale().language
    private val dialpan = localizationManager.getCurrentDialplan().name
    /**
     * A current account must exist when the class is constructed: if currentAccount is null, the
     * !! throws a NullPointerException.
     */
    private val tenant = accountManager.currentAccount!!.tenant

    fun getUrl(type: LegalType): String {
        return when (tenant) {
            AccountModel.Tenant.REGUS -> getRegusUrl(type)
            else -> getOrdinaryUrl(type)
        }
    }

    /**
     * Any type other than Terms, Eula and Emergency, such as Privacy, yields an empty string here.
     * The terms and EULA constants end in "language=", so the language is appended directly: "fr"
     * gives ...&language=fr.
     */
    private fun getRegusUrl(type: LegalType) = when (type) {
        LegalType.Terms -> REGUS_TERMS + language
        LegalType.Eula -> REGUS_EULA + language
        LegalType.Emergency -> getEmergencyUrl()
        else -> ""
    }

    /**
     * This when has no else, so it must cover every LegalType; adding a type will not compile
     * until a branch is added here.
     */
    private fun getOrdinaryUrl(type: LegalType) = when (type) {
        LegalType.Terms -> getTermsUrl()
        LegalType.Eula -> getEulaUrl()
        LegalType.Emergency -> getEmergencyUrl()
        LegalType.Privacy -> getPrivacyUrl()
    }

    private fun getTermsUrl() = when (dialpan) {
        "CA" -> TERMS_CA
        "GB" -> TERMS_GB_WW
        "FR" -> TERMS_FR
        "ES" -> TERMS_ES
        else -> TERMS_DEFAULT
    }

    /**
     * There is no "ES" branch here, so that dialplan gets PRIVACY_DEFAULT, while getTermsUrl and
     * getEulaUrl have an "ES" branch.
     */
    private fun getPrivacyUrl() = when (dialpan) {
        "CA" -> PRIVACY_CA
        "GB" -> PRIVACY_GB_WW
        "FR" -> PRIVACY_FR
        else -> PRIVACY_DEFAULT
    }

    /**
     * There is no "CA" branch, so that dialplan gets EULA_DEFAULT.
     */
    private fun getEulaUrl() = when (dialpan) {
        "GB" -> EULA_GB_WW
        "FR" -> EULA_FR
        "ES" -> EULA_ES
        else -> EULA_DEFAULT
    }

    /**
     * The base already has a query string, so both parameters start with "&". For example,
     * language "en" with numbers [911, 112] gives the base plus
     * "&language=en&emergency_number=911,112". A null or empty list leaves out emergency_number.
     */
    private fun getEmergencyUrl(): String {
        val languageParameter = "&language=$language"
        val emergencyNumbers = localizationManager.getCurrentDialplan().emergencyNumbers?.joinToString(separator = ",")
        val emergencyNumbersParameter = if (emergencyNumbers.isNullOrEmpty()) "" else "&emergency_number=$emergencyNumbers"
        return "$EMERGENCY_DEFAULT$languageParameter$emergencyNumbersParameter"
    }

    companion object {
        private const val TERMS_DEFAULT = "https://www.legal-docs.example/legal/terms-and-conditions-embed/"
        private const val TERMS_CA = "https://www.legal-docs-ca.example/legal/terms-and-conditions-embed/"
        private const val TERMS_GB_WW = "https://www.legal-docs.example/legal/partner-uk-terms-of-service?is_embed=true"
        private const val TERMS_FR = "https://www.legal-docs.example/legal/white-label-terms-of-service-fr?is_embed=true"
        private const val TERMS_ES = "https://www.legal-docs.example/legal/white-label-terms-of-service-es?is_embed=true"

        private const val PRIVACY_DEFAULT = "https://www.legal-docs.example/legal/privacy-policy?is_embed=true"
        private const val PRIVACY_CA = "https://www.legal-docs-ca.example/legal/privacy-policy?is_embed=true"
        private const val PRIVACY_GB_WW = "https://www.legal-docs.example/legal/partner-uk-privacy-policy?is_embed=true"
        private const val PRIVACY_FR = "https://www.legal-docs.example/legal/partner-fr-privacy-policy?language=fr&is_embed=true"

        private const val EULA_DEFAULT = "https://www.legal-docs.example/legal/end-user-license?is_embed=true"
        private const val EULA_GB_WW = "https://www.legal-docs.example/legal/partner-uk-end-user-license-android?is_embed=true"
        private const val EULA_FR = "https://www.legal-docs.example/legal/white-label-end-user-license-fr?is_embed=true"
        private const val EULA_ES = "https://www.legal-docs.example/legal/white-label-end-user-license-es?is_embed=true"

        private const val EMERGENCY_DEFAULT = "https://www.legal-docs.example/legal/emergency-calling-notice?is_embed=true"

        private const val REGUS_TERMS = "https://www.legal-docs.example/legal/white-label-terms-of-service?is_embed=true&language="
        private const val REGUS_EULA = "https://www.legal-docs.example/legal/white-label-end-user-license?is_embed=true&language="
    }
}
