package com.dortevik.android.asl.managers.interfaces

import com.dortevik.android.asl.models.ConfigurationModel

/**
 * A null from restoreConfiguration means the default configuration applies, so callers must handle
 * both the restored and the default path. resetConfiguration always hands back a model, while
 * updateConfiguration only reports through its Boolean whether anything changed.
 */
interface IConfigurationManager {
    /**
     * Get complete current configuration.
     */
    val configuration: ConfigurationModel?

    /*
     * Get default configuration.
     * @return [ConfigurationModel] default configuration.
     */
    fun getDefaultConfiguration(): ConfigurationModel

    /**
     * Controls that all configurations are set on application service restore.
     *
     * @return [RestoredConfigData] if configurations was restored from database
     *         or [null] if we have to use default configuration.
     */
    fun restoreConfiguration(): RestoredConfigData?

    fun completeConfigurationRestoring(restoredConfig: ConfigurationModel)

    /**
     * Update current shared preferences and send new configuration to [NetworkService].
     *
     * @param model - config model for updating.
     * @return true - if configuration was updated.
     */
    fun updateConfiguration(model: ConfigurationModel): Boolean

    /**
     * Resets the configuration data of the given type.
     */
    fun resetConfiguration(resetType: ConfigurationResetType): ConfigurationModel

    /**
     * NOTE: This method must be called only by call/tutorial flows
     * Saves show_again permissions flag in SharedPref
     */
    fun setOnboardingPermissionsShown()

    /**
     * Saves that the MMS announcement was shown, so it is not shown again.
     */
    fun setMmsAnnouncementShown()
}
