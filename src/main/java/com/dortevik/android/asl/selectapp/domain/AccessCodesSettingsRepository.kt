/*
 * Contract for storing and reading the production-service flag; reads may return null.
 */
package com.dortevik.android.asl.selectapp.domain

interface AccessCodesSettingsRepository {
    fun isProductionService(): Boolean?
    fun saveIsProductionService(isProd: Boolean)
}
