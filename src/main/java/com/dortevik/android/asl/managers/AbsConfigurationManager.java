/*
 * Base configuration manager that keeps one ConfigurationModel cached in memory, loads it lazily
 * from the model_storage manager and writes every update to both the cache and storage. When
 * nothing is stored, restoring or resetting builds a default configuration from the device
 * locale's country and the Production node. The localization manager picks and validates a
 * matching dial plan for it and fills the remaining fields from it.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevik.android.asl.managers.interfaces.ConfigurationResetType;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.RestoredConfigData;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.CountryModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.SystemUtils;

import java.util.ArrayList;

abstract class AbsConfigurationManager extends AbsManager implements IConfigurationManager {

    /**
     * In-memory copy of the configuration, set by getConfiguration on its first successful load
     * and by updateConfiguration on every write.
     */
    private ConfigurationModel mCurrentConfig;
    /**
     * Looked up once in the constructor, so the model_storage manager must already be registered
     * when this manager is created.
     */
    private ModelStorageManager mStorageManager;

    AbsConfigurationManager(Context context) {
        super(context);
        mStorageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
    }

    @Override
    public ConfigurationModel getConfiguration() {
        // Only a configuration that was found gets cached; with nothing stored, each call reads
        // storage again and returns null.
        if (mCurrentConfig != null)
            return mCurrentConfig;

        ArrayList<ModelInterface> holder = mStorageManager.getCollection(new ConfigurationModel());

        if (holder.size() == 0)
            return null;

        ConfigurationModel model = (ConfigurationModel) holder.get(0);
        if (model == null)
            return null;

        mCurrentConfig = model;
        return mCurrentConfig;
    }

    /**
     * Without a saved configuration the default one is stored. A saved one is used as it is, so
     * nothing is left for the caller to restore.
     */
    @Override
    public RestoredConfigData restoreConfiguration() {
        if (getConfiguration() == null) {
            completeConfigurationRestoring(getDefaultConfiguration());
        }
        return null;
    }

    @Override
    public void completeConfigurationRestoring(ConfigurationModel restoredConfig) {
        updateConfiguration(restoredConfig);
    }

    /**
     * Both reset types go back to the default configuration.
     */
    @Override
    public ConfigurationModel resetConfiguration(ConfigurationResetType resetType) {
        ConfigurationModel defaultConfig = getDefaultConfiguration();
        updateConfiguration(defaultConfig);
        return defaultConfig;
    }

    @Override
    public boolean updateConfiguration(ConfigurationModel model) {
        // The cache is replaced before storage is written, so it holds the new model even when
        // storeData returns false.
        mCurrentConfig = model;
        return mStorageManager.storeData(model);
    }

    @Override
    public ConfigurationModel getDefaultConfiguration() {
        // Takes the country of the first device locale, for example DE for a German locale, and
        // pairs it with the Production node.
        String defaultCountry = getContext().getResources().getConfiguration().getLocales().get(0).getCountry();
        return getDefaultConfiguration(defaultCountry, "Production");
    }

    public ConfigurationModel getDefaultConfiguration(String defaultCountry, String defaultNode) {
        ConfigurationModel defaultConfig = new ConfigurationModel();
        // Release builds get log level 0 and all other builds get Log.ERROR.
        defaultConfig.setLogLevel(SystemUtils.isRelease() ? 0 : Log.ERROR);

        // A null or empty country falls back to the locale country, and a null or empty node falls
        // back to Production.
        defaultCountry = TextUtils.isEmpty(defaultCountry) ?
                getContext().getResources().getConfiguration().getLocales().get(0).getCountry() : defaultCountry;

        String defaultDialplan;
        defaultNode = TextUtils.isEmpty(defaultNode) ? "Production" : defaultNode;

        AbsLocalizationManager localizationManager = (AbsLocalizationManager) ServiceManager.getInstance()
                .getManager("localization");

        // Dial plans for the node are parsed before the supported countries are listed from them.
        localizationManager.parseDialplans(defaultNode);

        for (CountryModel model : localizationManager.getSupportedCountries(defaultConfig)) {
            defaultDialplan = model.getDialplan();

            // The first country whose dial plan matches the requested country, ignoring case, is
            // chosen and validated, and a US dial plan is never chosen this way. Example: country
            // gb with a GB dial plan sets GB, while country US leaves the dial plan unset.
            if (defaultCountry.equalsIgnoreCase(defaultDialplan) &&
                    !"US".equals(defaultDialplan)) {
                defaultConfig.setDialplan(defaultDialplan);
                localizationManager.validateDialplan(defaultDialplan, defaultNode);
                break;
            }
        }

        defaultConfig.setNode(defaultNode);

        // here we have correct dialplan (or null if constant one is used)
        defaultConfig.fillWith(localizationManager.getCurrentDialplan(defaultConfig));
        // Debug is always off in a default configuration.
        defaultConfig.setDebug(false);

        return defaultConfig;
    }
}
