/*
 * Passes the production-service flag straight through to the settings repository for both saving
 * and reading, adding no logic.
 */
package com.dortevik.android.asl.selectapp.domain

class AccessCodesSettingsInteractor(private val repository: AccessCodesSettingsRepository) {
    fun saveIsProductionService(isProd: Boolean) =
        repository.saveIsProductionService(isProd)

    fun isProductionService(): Boolean? = repository.isProductionService()
}
