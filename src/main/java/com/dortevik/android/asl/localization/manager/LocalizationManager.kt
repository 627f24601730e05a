/*
 * Tracks the app's current locale and serves both the newer ILocalizationManager and the older
 * managers-package interface from the same state. The locale is set lazily from the system default
 * on first read, and every assignment goes through one setter that stores its string form in
 * androidConfigRepository and posts a LocaleUpdEvent on the event bus. Dialplan and country
 * queries are passed to a lazily created dialplan manager.
 */
package com.dortevik.android.asl.localization.manager

import android.content.Context
import com.dortevik.android.asl.android.config.domain.AndroidConfigRepository
import com.dortevik.android.asl.events.LocaleUpdEvent
import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.managers.createDialplanLocalizationManager
import com.dortevik.android.asl.models.ConfigurationModel
import com.dortevik.android.asl.models.CountryModel
import com.dortevik.android.asl.models.DialplanModel
import com.dortevik.android.asl.utils.SystemUtils
import java.util.Locale

class LocalizationManager(context: Context, private val androidConfigRepository: AndroidConfigRepository) : AbsManager(context),
    ILocalizationManager, com.dortevik.android.asl.managers.interfaces.ILocalizationManager {

    // The old interface's dialplans and countries come from the node's dialplan file.
    private val dialplanManager by lazy { createDialplanLocalizationManager(context) }

    private var _currentAppLocale: Locale? = null

    override var currentAppLocale: Locale
        get() {
            if (_currentAppLocale == null) {
                applySystemLocale(Locale.getDefault())
            }
            // The !! holds because applySystemLocale always assigns a non-null locale through the
            // setter, which also means the first read persists the locale and posts an event.
            return _currentAppLocale!!
        }
        set(currentLocale) {
            this._currentAppLocale = currentLocale
            val regionLanguage = SystemUtils.convertLocaleToString(currentLocale)
            androidConfigRepository.locale = regionLanguage
            eventBus.post(LocaleUpdEvent())
        }

    override val supportedAppLanguages: List<String>
        get() = Companion.supportedAppLanguages


    override fun applySystemLocale(locale: Locale) {
        var resultLocale = Locale.US
        if (supportedAppLanguages.isNotEmpty()) {
            for (lang: String in supportedAppLanguages) {
                val tempLocale = SystemUtils.convertStringToLocale(lang)
                // Only exact Locale equality counts, so a system locale with no matching entry,
                // such as en_AU, falls back to Locale.US.
                if (tempLocale != null && tempLocale == locale) {
                    resultLocale = locale
                    break
                }
            }
        }
        currentAppLocale = resultLocale
    }

    override fun getCurrentDialplan(configuration: ConfigurationModel?): DialplanModel? =
        dialplanManager.getCurrentDialplan(configuration)

    override fun getCurrentDialplan(): DialplanModel? = dialplanManager.getCurrentDialplan()

    override fun setCurrentDialplan(name: String?) = dialplanManager.setCurrentDialplan(name)

    /**
     * Returns a copy, so callers changing the list cannot alter the shared companion list.
     */
    override fun getSupportedAppLanguages(): ArrayList<String> = ArrayList(supportedAppLanguages)

    override fun getSupportedCountries(configuration: ConfigurationModel?): ArrayList<CountryModel> =
        dialplanManager.getSupportedCountries(configuration)

    override fun setCurrentLocale(newLocale: Locale) {
        // Routing through the property makes old-interface callers also persist the locale and
        // post the event.
        currentAppLocale = newLocale
    }

    override fun getCurrentLocale(): Locale = currentAppLocale

    companion object {
        const val INVALID_RES_ID: Int = -1

        val supportedAppLanguages: List<String> = listOf(
            "en-US", "en-GB", "fr-FR", "fr-CA", "es-ES", "es-MX", "de-DE", "da-DK", "en-IE", "de-CH", "fr-CH",
            "it-CH", "fr-BE", "de-BE", "nl-BE", "pl-PL", "nl-NL", "it-IT", "de-AT", "pt-PT", "sv-SE", "el-GR",
            "ro-RO", "fi-FI", "nb-NO", "tr-TR", "es-PA", "zh-TW"
        )
    }
}
