/*
 * Stores whether the access code lookup uses the production service, as one boolean in the app
 * preferences, and tells "never chosen" apart from a stored choice.
 */
package com.dortevik.android.asl.selectapp.data

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.selectapp.domain.AccessCodesSettingsRepository

/**
 * Keeps the choice of access code service in the app preferences.
 */
internal class AccessCodesSettingsRepositoryImpl : AccessCodesSettingsRepository {

    private val preferenceManager: IPreferenceManager
        get() = ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    /**
     * Null means nothing was saved yet; because contains is checked first, the default true of
     * getBoolean is never what this returns.
     */
    override fun isProductionService(): Boolean? =
        if (preferenceManager.contains(KEY_IS_PRODUCTION_SERVICE))
            preferenceManager.getBoolean(KEY_IS_PRODUCTION_SERVICE, true)
        else
            null

    override fun saveIsProductionService(isProd: Boolean) {
        preferenceManager.putBoolean(KEY_IS_PRODUCTION_SERVICE, isProd)
    }

    private companion object {
        const val KEY_IS_PRODUCTION_SERVICE = IPreferenceManager.KEY_ACCESS_CODES_SERVICE_USE_PROD
    }
}
