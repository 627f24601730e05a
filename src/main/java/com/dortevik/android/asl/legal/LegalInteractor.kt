/*
 * Resolves the URL of a legal document for a LegalType by combining the app config, the account
 * tenant and a language, then delegating to the AppConfig extensions. The private properties are
 * getters that look up managers in ServiceManager on every access, so each getUrl call reads
 * current values instead of cached ones.
 */
package com.dortevik.android.asl.legal

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.localization.manager.ILocalizationManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.utils.SystemUtils

class LegalInteractor {

    private val localizationManager: ILocalizationManager
        get() = (ServiceManager.getInstance().getManager("localization") as ILocalizationManager)

    private val appConfig: AppConfig?
        get() = ((ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager).appConfig)

    /**
     * False when there is no current account.
     */
    private val isRegusAccount: Boolean
        get() = (ServiceManager.getInstance()
            .getManager("account") as IAccountManager).currentAccount?.tenant == AccountModel.Tenant.REGUS


    fun getUrl(type: LegalType): String? {
        // Without a loaded config no URL can be built, so null is returned before the language or
        // the account is read.
        val appConfig: AppConfig = this.appConfig ?: return null
        val language: String = getLanguageParam(appConfig)
        val isRegus = isRegusAccount
        return when (type) {
            LegalType.Emergency -> appConfig.getEmergencyUrl(language)
            LegalType.Eula -> appConfig.getEulaUrl(isRegus, language)
            LegalType.Privacy -> appConfig.getPrivacyUrl(language)
            LegalType.Terms -> appConfig.getTermsUrl(isRegus, language)
        }
    }

    private fun getLanguageParam(appConfig: AppConfig): String {
       // The country's first supported locale wins; if that list is empty or conversion returns
       // null, the app's current locale language is used.
       return appConfig.country.supportedLocales.firstOrNull()
            ?.let { SystemUtils.convertStringToLocale(it) }
            ?.language
            ?: localizationManager.currentAppLocale.language
    }

}
