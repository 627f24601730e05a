package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.CountryModel;
import com.dortevik.android.asl.models.DialplanModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Dialplans, supported countries and languages of the configured node, and the app locale.
 */
public interface ILocalizationManager extends IManager {

    /** @return the dialplan of the configuration (checked against the parsed dialplans) */
    DialplanModel getCurrentDialplan(ConfigurationModel configuration);

    /** @return the dialplan of the stored configuration */
    DialplanModel getCurrentDialplan();

    /** Selects the dialplan by name and stores it in the configuration. */
    void setCurrentDialplan(String name);

    /** @return the app languages the current dialplan supports ("en-US", ...) */
    ArrayList<String> getSupportedAppLanguages();

    ArrayList<CountryModel> getSupportedCountries(ConfigurationModel configuration);

    void setCurrentLocale(Locale newLocale);

    Locale getCurrentLocale();
}
