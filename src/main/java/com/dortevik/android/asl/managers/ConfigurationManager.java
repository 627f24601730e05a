/*
 * Sets one-time "shown" markers in the configuration. Each setter reads the current configuration,
 * sets its flag and saves the whole model back through updateConfiguration, so the marker is kept
 * by the base manager.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.models.ConfigurationModel;

class ConfigurationManager extends AbsConfigurationManager {
    ConfigurationManager(Context context) {
        super(context);
    }

    @Override
    public void setMmsAnnouncementShown() {
        ConfigurationModel configuration = getConfiguration();
        configuration.setMmsAnnouncementShown();
        updateConfiguration(configuration);
    }

    @Override
    public void setOnboardingPermissionsShown() {
        ConfigurationModel configuration = getConfiguration();
        configuration.setOnboardingPermissionsShown();
        updateConfiguration(configuration);
    }
}
