/*
 * Loads, upgrades, resets and saves the app's ConfigurationModel, caching the active one in memory
 * and persisting changes through the model storage manager. restoreConfiguration compares a stored
 * version integer with ConfigurationModel.VERSION, and on a mismatch fills a fresh default with
 * the saved feature flags. That default is then either saved at once, or, when migration data
 * exists, returned unsaved inside RestoredConfigData for the caller to finish with
 * completeConfigurationRestoring. Every save goes through updateConfiguration, so the cache always
 * holds the last model passed to it.
 */
package com.dortevik.android.asl.config.managers

import android.content.Context

import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ConfigurationResetType
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.RestoredConfigData
import com.dortevik.android.asl.models.ConfigurationModel
import com.dortevik.android.asl.utils.SystemUtils

class ConfigurationManager(context: Context) : AbsManager(context), IConfigurationManager {

    /**
     * Both managers are looked up from ServiceManager on each access rather than held, so whatever
     * instance is registered at call time is used.
     */
    private val storageManager: ModelStorageManager
            get() = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    private val preferencesManager: PreferencesManager
            get() = ServiceManager.getInstance().getManager("preference") as PreferencesManager

    /**
     * Null until configuration finds a stored model or updateConfiguration runs.
     */
    private var currentConfig: ConfigurationModel? = null

    override fun getDefaultConfiguration(): ConfigurationModel {
        return ConfigurationModel().also {
            // Release builds default to logging disabled, other builds to logging everything.
            it.setLogLevel(if (SystemUtils.isRelease()) ConfigurationModel.LOGGER_DISABLED else ConfigurationModel.LOGGER_LOG_EVERYTHING)
        }
    }

    /**
     * Returns the cached model if set; otherwise caches and returns the first stored entry, or
     * returns null without caching, so later calls read storage again.
     */
    override val configuration: ConfigurationModel? get() {
        return currentConfig ?: run {
            val collection = storageManager.getCollection(ConfigurationModel())
            if (collection.isEmpty())
                return null
            (collection[0] as ConfigurationModel).also { currentConfig = it }
        }
    }

    override fun restoreConfiguration(): RestoredConfigData? {
        val defaultConfig = getDefaultConfiguration()
        val savedConfig = configuration

        var restoredConfig: RestoredConfigData? = null

        // Nothing saved yet: the default is written, the version stamped, and null returned.
        if (savedConfig == null) {
            completeConfigurationRestoring(defaultConfig)
        } else {
            // A missing version key reads as 0; when the version matches, the saved config is left
            // as loaded and null is returned.
            val cfgVer = preferencesManager.getInteger(KEY_CONFIG_VERSION, 0)
            if (cfgVer != ConfigurationModel.VERSION) {
                restoreSavedData(defaultConfig, savedConfig)
                // Configs older than version 23 may carry node/dialplan data that still needs migrating
                val configMigrationModel = if (cfgVer < ConfigurationModel.APP_CONFIG_MIGRATION_VERSION) getConfigMigrationModel() else null
                if (configMigrationModel != null) {
                    // Here the default is neither stored nor version-stamped, so until
                    // completeConfigurationRestoring runs the next restoreConfiguration takes this
                    // branch again.
                    restoredConfig = RestoredConfigData(
                            configMigrationModel.node,
                            configMigrationModel.dialplan,
                            defaultConfig
                    )
                } else {
                    completeConfigurationRestoring(defaultConfig)
                }
            }
        }

        // Runs on every path, whatever the restore outcome.
        SystemUtils.initiateAppParams(context)

        return restoredConfig
    }

    /**
     * The model is stored before the version is stamped, and the version is written even when
     * storeData reports failure, since its Boolean is ignored.
     */
    override fun completeConfigurationRestoring(restoredConfig: ConfigurationModel) {
        updateConfiguration(restoredConfig)
        preferencesManager.putInteger(KEY_CONFIG_VERSION, ConfigurationModel.VERSION)
    }

    /**
     * Copies only these nine flags onto the default; every other field, log level included, keeps
     * its default value.
     */
    private fun restoreSavedData(defaultConfig: ConfigurationModel, savedConfig: ConfigurationModel) {
        defaultConfig.isMessagingEnabled = ((savedConfig.isMessagingEnabled))
        defaultConfig.isIsolatedExtensionEnabled = ((savedConfig.isIsolatedExtensionEnabled))
        defaultConfig.isBlockListsEnabled = ((savedConfig.isBlockListsEnabled))
        defaultConfig.isCanEditSharedLists = ((savedConfig.isCanEditSharedLists))
        defaultConfig.isMessagingTemplatesEnabled = ((savedConfig.isMessagingTemplatesEnabled))
        defaultConfig.isMessagingTemplatesCanCreate = ((savedConfig.isMessagingTemplatesCanCreate))
        defaultConfig.isMessagingTemplatesCanEdit = ((savedConfig.isMessagingTemplatesCanEdit))
        defaultConfig.isMessagingTemplatesCanDelete = ((savedConfig.isMessagingTemplatesCanDelete))
        defaultConfig.isNeedShowOnboardingPermissions = ((savedConfig.isNeedShowOnboardingPermissions))
    }

    /**
     * First stored migration model, or null when none is stored.
     */
    private fun getConfigMigrationModel(): ConfigMigrationModel? =
            storageManager.getCollection(ConfigMigrationModel.getEmpty()).firstOrNull() as ConfigMigrationModel?

    override fun resetConfiguration(resetType: ConfigurationResetType): ConfigurationModel {
        val configuration = getDefaultConfiguration()

        // Reads only the in-memory cache, not storage, so with nothing cached the flag becomes
        // true; other reset types keep the default value.
        if (resetType == ConfigurationResetType.ACCOUNT_BASED_DATA) {
            configuration.isNeedShowOnboardingPermissions =
                    currentConfig?.isNeedShowOnboardingPermissions ?: true
        }

        updateConfiguration(configuration)

        return configuration
    }

    /**
     * The cache is replaced before storing, so it holds the model even when storeData returns
     * false.
     */
    override fun updateConfiguration(model: ConfigurationModel): Boolean {
        currentConfig = model
        return storageManager.storeData(model)
    }

    override fun setOnboardingPermissionsShown() {
            // Does nothing when no configuration is cached or stored; otherwise sets the flag and
            // saves the whole model.
            configuration?.let {
                    it.setOnboardingPermissionsShown()
                    updateConfiguration(it)
            }
    }

    override fun setMmsAnnouncementShown() {
            configuration?.let {
                    it.setMmsAnnouncementShown()
                    updateConfiguration(it)
            }
    }

    companion object {
        /**
         * Preferences key for the version of the last completed configuration restore.
         */
        private const val KEY_CONFIG_VERSION = "cfg_ver"
    }

}
