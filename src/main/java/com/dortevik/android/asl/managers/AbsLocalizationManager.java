/*
 * Keeps the dialplan, supported-language and supported-country data for one node at a time, parsed
 * from a raw plist resource that the subclass picks through getDialplanResId. Public getters first
 * call validateDialplan, which parses again only when nothing is loaded or the node has changed,
 * then moves mCurrentDialplan to the configuration's dialplan name and, on a change, copies it
 * back into the configuration. setCurrentDialplan does the same for an explicit name and also
 * saves the configuration through the configuration manager. The current locale is held apart, and
 * each change is announced on the event bus.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.events.LocaleUpdEvent;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.CountryModel;
import com.dortevik.android.asl.models.DialplanModel;
import com.dortevik.android.asl.utils.DialplanPListParser;
import com.dortevik.android.asl.utils.SystemUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class AbsLocalizationManager extends AbsManager implements ILocalizationManager {

    /**
     * Value getDialplanResId returns for a node that has no plist; parseDialplans turns it into an
     * IllegalArgumentException.
     */
    static int INVALID_RES_ID = -1;

    /**
     * Set only through setCurrentLocale and stays null until then.
     */
    private Locale mCurrentLocale;

    /**
     * Dialplans by name from the last parsed plist; together with mCurrentNode it decides whether
     * a node must be parsed again.
     */
    private HashMap<String, DialplanModel> mDialplans;
    private DialplanModel                  mCurrentDialplan;
    /**
     * Node whose plist filled mDialplans; isDialplanParsed compares it with equals, so node names
     * are case-sensitive.
     */
    private String                         mCurrentNode;

    /**
     * Replaced as a whole on each parse; the getters below substitute a one-entry default when the
     * parsed list is empty.
     */
    private ArrayList<String>       mSupportedLanguages;
    private ArrayList<CountryModel> mSupportedCountries;

    AbsLocalizationManager(final Context context) {
        super(context);
    }

    /**
     * When configuration is null or names an unknown dialplan, the previous current dialplan,
     * possibly null, is returned unchanged. validateDialplan returns true only when the current
     * dialplan changed, so fillWith runs only then.
     */
    @Override
    public DialplanModel getCurrentDialplan(final ConfigurationModel configuration) {
        if (configuration != null) {
            // The configuration manager's model names no node; the default one is "Production".
            if (configuration.getNode() == null) configuration.setNode("Production");
            if (validateDialplan(configuration.getDialplan(), configuration.getNode())) {
                // in case of success - fill configuration with last actual data
                configuration.fillWith(mCurrentDialplan);
            }
        }
        return mCurrentDialplan;
    }

    @Override
    public DialplanModel getCurrentDialplan() {
        return getCurrentDialplan(getConfiguration());
    }

    /**
     * Parses first because the configured node may differ from the loaded one. An unknown name
     * changes nothing, while a known name is always written into the configuration and saved, even
     * if it was already current.
     */
    @Override
    public void setCurrentDialplan(final String name) {
        final ConfigurationModel configuration = getConfiguration();
        final String node = configuration.getNode();
        if (!isDialplanParsed(node)) {
            parseDialplans(node);
        }

        if ((mDialplans != null) && mDialplans.containsKey(name)) {
            mCurrentDialplan = mDialplans.get(name);
            mCurrentNode = node;

            configuration.fillWith(mCurrentDialplan);
            ((IConfigurationManager) ServiceManager.getInstance().getManager("configuration")).updateConfiguration(
                    configuration);
        }
    }

    @Override
    public ArrayList<String> getSupportedAppLanguages() {
        final ConfigurationModel configuration = getConfiguration();
        if (validateDialplan(configuration.getDialplan(), configuration.getNode())) {
            // in case of success - fill configuration with last actual data
            configuration.fillWith(mCurrentDialplan);
        }

        // Example: a plist with no languages gives a list holding only the string for Locale.US;
        // the field itself is replaced, so later calls return that same list.
        if (mSupportedLanguages.isEmpty()) {
            mSupportedLanguages = new ArrayList<>();
            mSupportedLanguages.add(SystemUtils.convertLocaleToString(Locale.US));
        }

        return mSupportedLanguages;
    }

    @Override
    public ArrayList<CountryModel> getSupportedCountries(final ConfigurationModel configuration) {
        if (validateDialplan(configuration.getDialplan(), configuration.getNode())) {
            // in case of success - fill configuration with last actual data
            configuration.fillWith(mCurrentDialplan);
        }

        // Same fallback for countries: an empty parsed list becomes a single "United States", "US"
        // entry.
        if (mSupportedCountries.isEmpty()) {
            mSupportedCountries = new ArrayList<>();
            final CountryModel model = new CountryModel("United States", "US");
            mSupportedCountries.add(model);
        }

        return mSupportedCountries;
    }

    @Override
    public void setCurrentLocale(final Locale newLocale) {
        mCurrentLocale = newLocale;
        // The field is set before posting, so subscribers reading getCurrentLocale see the new
        // value.
        getEventBus().post(new LocaleUpdEvent());
    }

    @Override
    public Locale getCurrentLocale() {
        if (mCurrentLocale == null) {
            SystemUtils.applySystemLocale(Locale.getDefault());
        }
        return mCurrentLocale;
    }

    /**
     * Only the current dialplan is dropped; mDialplans and mCurrentNode stay, so the next
     * validateDialplan for the same node selects the dialplan again without parsing.
     */
    @Override
    public boolean release() {
        mCurrentDialplan = null;
        return super.release();
    }

    //****************************************************************** Utils ********************************************************************

    void parseDialplans(final String node) {
        // Each call replaces languages, countries and dialplans together, so all three always come
        // from the same node's plist.
        int resId = getDialplanResId(node);
        if (resId == INVALID_RES_ID) {
            throw new IllegalArgumentException("Unsupported node: " + node + ", please add particular plist file");
        }

        final InputStream stream = getContext().getResources().openRawResource(resId);
        final DialplanPListParser parser = new DialplanPListParser(stream);
        mSupportedLanguages = parser.getSupportedAppLanguages();
        mSupportedCountries = parser.getSupportedCountries();
        mDialplans = parser.getDialplans();
    }

    @SuppressWarnings ("ConstantConditions")
    boolean validateDialplan(final String dialplanName, final String node) {
        if (isDialplanParsed(node)) {
            // correct dialplan is actually set - nothing is done
            if (isDialplanActual(dialplanName)) {
                return false;
            } else {
                // Do not parse again, the dialplans of this node are already loaded
                // If dialplan doesn't exist - this incorrect call will be ignored
                if (!(mDialplans.containsKey(dialplanName))) {
                    return false;
                }

                // update current dialplan with serialized actual data
                mCurrentDialplan = mDialplans.get(dialplanName);
                mCurrentNode = node;
                return true;
            }
        }

        // parse dialplans if nothing is parsed yet or node is changed
        parseDialplans(node);
        mCurrentNode = node;
        if (mDialplans.containsKey(dialplanName)) {
            mCurrentDialplan = mDialplans.get(dialplanName);
            return true;
        }

        // nothing is done since dialplan is incorrect
        return false;
    }

    @SuppressWarnings ("ConstantConditions")
    private boolean isDialplanParsed(final String node) {
        // node is dereferenced, so it must be non-null; getConfiguration fills a missing node
        // before this is reached from the public getters.
        return (mDialplans != null) && node.equals(mCurrentNode);
    }

    @SuppressWarnings ("ConstantConditions")
    private boolean isDialplanActual(final String dialplanName) {
        // The name match ignores case, while the map lookups in validateDialplan are
        // case-sensitive.
        return (mCurrentDialplan != null) && mCurrentDialplan.getName().equalsIgnoreCase(dialplanName);
    }

    /**
     * Maps a node name to a raw resource id, or INVALID_RES_ID when the node has no plist.
     */
    protected abstract int getDialplanResId(String node);

    private ConfigurationModel getConfiguration() {
        final IConfigurationManager manager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        final ConfigurationModel configuration = manager.getConfiguration();
        // Falls back to the configuration manager's default when none is stored; the default node
        // is then set on the returned model itself.
        final ConfigurationModel result = configuration == null ? manager.getDefaultConfiguration() : configuration;
        // A configuration that names no node uses the default one, "Production".
        if ((result != null) && (result.getNode() == null)) result.setNode("Production");
        return result;
    }
}
