/*
 * Debug settings screen that shows the app's ConfigurationModel as list and checkbox preferences
 * and saves each user edit back through the configuration manager. onCreatePreferences inflates
 * the XML, binds each widget by key and registers the fragment as listener, then copies the stored
 * configuration into the widgets and refreshes their summaries. onPreferenceChange dispatches on
 * the key, updates one model field, marks the model as debug and saves it. Choosing a named server
 * or tapping reset instead replaces the whole configuration with defaults for that node and the
 * current dial plan. When a codec is given an order another codec already holds, the two codecs
 * swap orders.
 */
package com.dortevik.mobile.ui.login;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.exceptions.FakeTestException;
import com.dortevik.mobile.ui.BasePreferenceFragment;

import java.util.Arrays;

public class DebugMenuFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Widgets bound by key in onCreatePreferences; setPreferences fills them from a
     * ConfigurationModel, and the change handler reads the codec order lists back when saving.
     */
    private ListPreference mServer;
    private ListPreference mSrtp;
    private ListPreference mG711;
    /**
     * The three order lists hold decimal strings giving each codec's priority position;
     * normalizeCodecsOrder swaps values among them so a new choice does not leave two codecs on
     * the same position.
     */
    private ListPreference mG711Order;
    private ListPreference mG722;
    private ListPreference mG722Order;
    private ListPreference mOpus;
    private ListPreference mOpusOrder;
    private ListPreference mOpusBitRate;
    private ListPreference mOpusSampleRate;
    private ListPreference mOpusComplexity;
    private CheckBoxPreference mOpusCbr;
    private CheckBoxPreference mOpusVad;
    private CheckBoxPreference mOpusPlc;
    private ListPreference mLogLevel;
    private CheckBoxPreference mPureVoice;
    private CheckBoxPreference mCallRating;
    private CheckBoxPreference mCallRatingQuality;
    private CheckBoxPreference mCallRec;
    private CheckBoxPreference mPushNotificationShow;
    private CheckBoxPreference mServiceStatusShow;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Every key looked up below must exist in this XML, because findPreference returns null
        // for a missing key and the listener registration that follows would then throw.
        addPreferencesFromResource(R.xml.debug_menu_preferences);

        mServer = findPreference("server_key");
        mSrtp = findPreference("srtp_key");
        mG711 = findPreference("g711_key");
        mG711Order = findPreference("g711_order_key");
        mG722 = findPreference("g722_key");
        mG722Order = findPreference("g722_order_key");
        mOpus = findPreference("opus_key");
        mOpusOrder = findPreference("opus_order_key");
        mOpusBitRate = findPreference("opus_bit_rate_key");
        mOpusSampleRate = findPreference("opus_sample_rate_key");
        mOpusComplexity = findPreference("opus_complexity_key");
        mOpusCbr = findPreference("opus_cbr_key");
        mOpusVad = findPreference("opus_vad_key");
        mOpusPlc = findPreference("opus_plc_key");
        mLogLevel = findPreference("log_level_key");
        mPureVoice = findPreference("pure_voice_key");
        mCallRating = findPreference("call_rating_key");
        mCallRatingQuality = findPreference("call_rating_quality_key");
        mCallRec= findPreference("call_rec_key");

        // Crash and reset only act on tap, so they stay locals with a click listener rather than
        // fields.
        Preference crash = findPreference("crash_key");
        Preference reset = findPreference("reset_key");
        mPushNotificationShow = findPreference("push_notification_show_key");
        mServiceStatusShow = findPreference("service_status_show_key");

        mServer.setOnPreferenceChangeListener(this);
        mSrtp.setOnPreferenceChangeListener(this);
        mG711.setOnPreferenceChangeListener(this);
        mG711Order.setOnPreferenceChangeListener(this);
        mG722.setOnPreferenceChangeListener(this);
        mG722Order.setOnPreferenceChangeListener(this);
        mOpus.setOnPreferenceChangeListener(this);
        mOpusOrder.setOnPreferenceChangeListener(this);
        mOpusBitRate.setOnPreferenceChangeListener(this);
        mOpusSampleRate.setOnPreferenceChangeListener(this);
        mOpusComplexity.setOnPreferenceChangeListener(this);
        mOpusCbr.setOnPreferenceChangeListener(this);
        mOpusVad.setOnPreferenceChangeListener(this);
        mOpusPlc.setOnPreferenceChangeListener(this);
        mLogLevel.setOnPreferenceChangeListener(this);
        mPureVoice.setOnPreferenceChangeListener(this);
        mCallRating.setOnPreferenceChangeListener(this);
        mCallRatingQuality.setOnPreferenceChangeListener(this);
        mCallRec.setOnPreferenceChangeListener(this);
        crash.setOnPreferenceClickListener(this);
        reset.setOnPreferenceClickListener(this);
        mPushNotificationShow.setOnPreferenceChangeListener(this);
        mServiceStatusShow.setOnPreferenceChangeListener(this);

        // Runs after listener registration, but programmatic setValue and setChecked calls do not
        // trigger change listeners, so loading the widgets writes nothing back to the
        // configuration.
        getPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Each change fetches the model, edits one field on it and saves it at the end of this
        // method.
        ServiceManager serviceManager = ServiceManager.getInstance();
        IConfigurationManager configurationManager = serviceManager.getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();

        String key = preference.getKey();

        if (key.equals("server_key")) {
            String newServerValue = (String)newValue;
            // Custom opens the server dialog and changes no field here, but still reaches the
            // debug flag, save and summary steps below.
            if ("Custom".equals(newServerValue)) {
                new CustomServersDialog(getContext(), getFragmentManager()).show();
            } else {
                // A named server replaces the whole configuration with that node's defaults;
                // returning early skips the debug flag and summary steps, since restoreDefaults
                // refreshes every summary itself. Returning true still lets the list store the
                // chosen value.
                restoreDefaults(newServerValue);
                return true;
            }
        } else if (key.equals("srtp_key")) {
            // Mode strings become enums by their position in an entry array (see getSrtpMode); a
            // null result leaves the mode unchanged.
            ConfigurationModel.SrtpMode srtpMode = getSrtpMode((String)newValue);
            if (srtpMode != null) {
                configuration.setSrtpMode(srtpMode);
            }
        } else if (key.equals("g711_key")) {
            ConfigurationModel.CodecMode g711Mode = getCodecMode((String)newValue);
            if (g711Mode != null) {
                configuration.setG711Mode(g711Mode);
            }
        } else if (key.equals("g711_order_key")) {
            String g711Order = (String) newValue;
            if (g711Order != null) {
                // Runs before the list stores newValue, so the widget still holds the old order
                // that a swapped codec receives; saveCodecsOrders then copies all three list
                // values into the model.
                processCodecOrderChange(mG711Order, g711Order);
                saveCodecsOrders(configuration);
            }
        } else if (key.equals("g722_key")) {
            ConfigurationModel.CodecMode g722Mode = getCodecMode((String) newValue);
            if (g722Mode != null) {
                configuration.setG722Mode(g722Mode);
            }
        } else if (key.equals("g722_order_key")) {
            String g722Order = (String) newValue;
            if (g722Order != null) {
                processCodecOrderChange(mG722Order, g722Order);
                saveCodecsOrders(configuration);
            }
        } else if (key.equals("opus_key")) {
            ConfigurationModel.CodecMode opusMode = getCodecMode((String) newValue);
            if (opusMode != null) {
                configuration.setOpusMode(opusMode);
            }
        } else if (key.equals("opus_order_key")) {
            String opusOrder = (String) newValue;
            if (opusOrder != null) {
                processCodecOrderChange(mOpusOrder, opusOrder);
                saveCodecsOrders(configuration);
            }
        } else if (key.equals("opus_cbr_key")) {
            // Checkbox values arrive as Boolean; here and in the next few branches a null value
            // only skips the update.
            Boolean opusCbr = (Boolean) newValue;
            if (opusCbr != null) {
                configuration.setOpusCbrEnabled(opusCbr);
            }
        } else if (key.equals("opus_vad_key")) {
            Boolean opusVad = (Boolean) newValue;
            if (opusVad != null) {
                configuration.setOpusVadEnabled(opusVad);
            }
        } else if (key.equals("opus_plc_key")) {
            Boolean opusPlc = (Boolean) newValue;
            if (opusPlc != null) {
                configuration.setOpusPlcEnabled(opusPlc);
            }
        } else if (key.equals("opus_bit_rate_key")) {
            String bitRate = (String) newValue;
            if (bitRate != null) {
                // parseInt throws NumberFormatException if the list value is not a decimal
                // integer, and the exception leaves this handler before the save.
                configuration.setOpusBitRate(Integer.parseInt(bitRate));
            }
        } else if (key.equals("opus_sample_rate_key")) {
            String sampleRate = (String) newValue;
            if (sampleRate != null) {
                configuration.setOpusSampleRate(Integer.parseInt(sampleRate));
            }
        } else if (key.equals("opus_complexity_key")) {
            String complexity = (String) newValue;
            if (complexity != null) {
                configuration.setOpusComplexity(Integer.parseInt(complexity));
            }
        } else if (key.equals("log_level_key")) {
            String logLevel = (String) newValue;
            // No null check here: a null value makes parseInt throw inside
            // saveLogLevelPreferences.
            saveLogLevelPreferences(configuration, logLevel);
        } else if (key.equals("pure_voice_key")) {
            configuration.setEnablePureVoice((Boolean) newValue);
        } else if (key.equals("call_rating_key")) {
            // Unboxing into a primitive throws if newValue is null.
            boolean isCallRatingEnabled = (Boolean) newValue;
            configuration.setCallRating(isCallRatingEnabled);
            // Rating also drives the feedback flag kept in the preference manager and whether the
            // quality checkbox can be toggled, matching what setPreferences applies on load.
            enableFeedbackDialog(isCallRatingEnabled);
            mCallRatingQuality.setEnabled(isCallRatingEnabled);
        } else if (key.equals("call_rating_quality_key")) {
            configuration.setCallRatingQuality((Boolean) newValue);
        } else if (key.equals("call_rec_key")) {
            configuration.setCallRec((Boolean) newValue);
        } else if (key.equals("push_notification_show_key")) {
            configuration.setNeedShowPush((Boolean) newValue);
        } else if (key.equals("service_status_show_key")) {
            configuration.setNeedShowServiceStatus((Boolean) newValue);
        }
        // Every saved edit marks the configuration as debug before updateConfiguration stores it;
        // only the named server branch skips this.
        configuration.setDebug(true);
        configurationManager.updateConfiguration(configuration);
        // Returning true accepts the change, so the widget then stores newValue, the same value
        // the summary is set from.
        setSummary(preference, newValue);
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if (key.equals("crash_key")) {
            // Throws FakeTestException out of the click handler; nothing in this class catches it.
            throw new FakeTestException();
        } else if (key.equals("reset_key")) {
            // Reset takes the same path as choosing the Production server.
            restoreDefaults("Production");
        }

        return true;
    }

    private ConfigurationModel.CodecMode getCodecMode(String modeName) {
        // Returns the enum whose value is the position of modeName in list_mode_entries; a name
        // not in the array gives indexOf -1. setPreferences uses the inverse mapping through
        // setValueIndex(getValue()). Example: the third entry gives index 2, which fromValue maps
        // to the mode with value 2.
        return ConfigurationModel.CodecMode.fromValue(Arrays.asList(getResources().getStringArray(R.array.list_mode_entries)).indexOf(modeName));
    }

    private ConfigurationModel.SrtpMode getSrtpMode(String srtpMode) {
        // Same positional mapping as getCodecMode, using list_srtp_entries.
        return ConfigurationModel.SrtpMode.fromValue(Arrays.asList(getResources().getStringArray(R.array.list_srtp_entries)).indexOf(srtpMode));
    }

    /**
     * Loads the stored configuration into the widgets, then refreshes every summary from the
     * widget values.
     */
    private void getPreference() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        IConfigurationManager configurationManager = serviceManager.getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();

        setPreferences(configuration);
        setAllSummary();
    }

    private void restoreDefaults(String defaultNode) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        IConfigurationManager configurationManager = serviceManager.getManager("configuration");
        ILocalizationManager localizationManager = serviceManager.getManager("localization");

        // Defaults depend on both the current dial plan's name and the node, for example the
        // Production node on reset.
        String defaultDialplan = localizationManager.getCurrentDialplan().getName();
        ConfigurationModel defaultConfiguration = configurationManager.getDefaultConfiguration(defaultDialplan, defaultNode);

        // The default model is stored as returned, without the debug flag that onPreferenceChange
        // sets.
        configurationManager.updateConfiguration(defaultConfiguration);
        setPreferences(defaultConfiguration);
        setAllSummary();
    }

    private void setPreferences(ConfigurationModel configuration) {

        // The node is shown as the matching server entry, or as Custom when no entry matches.
        setServerValue(configuration.getNode());

        // setValueIndex treats each enum's value as a row index into the list, so it must be a
        // valid row.
        mSrtp.setValueIndex(configuration.getSrtpMode().getValue());
        mG711.setValueIndex(configuration.getG711Mode().getValue());
        mG711Order.setValue(String.valueOf(configuration.getG711Order()));
        mG722.setValueIndex(configuration.getG722Mode().getValue());
        mG722Order.setValue(String.valueOf(configuration.getG722Order()));
        mOpus.setValueIndex(configuration.getOpusMode().getValue());
        mOpusOrder.setValue(String.valueOf(configuration.getOpusOrder()));
        mOpusCbr.setChecked(configuration.isOpusCbrEnabled());
        mOpusVad.setChecked(configuration.isOpusVadEnabled());
        mOpusPlc.setChecked(configuration.isOpusPlcEnabled());
        mOpusBitRate.setValue(String.valueOf(configuration.getOpusBitRate()));
        mOpusSampleRate.setValue(String.valueOf(configuration.getOpusSampleRate()));
        mOpusComplexity.setValue(String.valueOf(configuration.getOpusComplexity()));
        mLogLevel.setValue(String.valueOf(configuration.getLogLevel()));
        mPureVoice.setChecked(configuration.isPureVoiceEnabled());
        final boolean isCallRatingEnabled = configuration.isCallRatingEnabled();
        mCallRating.setChecked(isCallRatingEnabled);
        // With rating off the quality checkbox is disabled, not unchecked; its own stored value is
        // still shown.
        mCallRatingQuality.setEnabled(isCallRatingEnabled);
        mCallRatingQuality.setChecked(configuration.isCallRatingQualityEnabled());
        mCallRec.setChecked(configuration.isCallRecEnabled());
        mPushNotificationShow.setChecked(configuration.isNeedShowPush());
        mServiceStatusShow.setChecked(configuration.isNeedShowServiceStatus());
    }

    private void setAllSummary() {
        // Summaries are read from the widgets, so this must run after setPreferences has filled
        // them.
        setSummary(mServer, mServer.getValue());
        setSummary(mSrtp, mSrtp.getValue());
        setCodecSummary();
        setSummary(mOpusBitRate, mOpusBitRate.getValue());
        setSummary(mOpusSampleRate, mOpusSampleRate.getValue());
        setSummary(mOpusComplexity, mOpusComplexity.getValue());
        setSummary(mOpusCbr, mOpusCbr.isChecked());
        setSummary(mOpusVad, mOpusVad.isChecked());
        setSummary(mOpusPlc, mOpusPlc.isChecked());
        setSummary(mLogLevel, mLogLevel.getValue());
        setSummary(mPureVoice, mPureVoice.isChecked());
        setSummary(mCallRating, mCallRating.isChecked());
        setSummary(mCallRatingQuality, mCallRatingQuality.isChecked());
        setSummary(mCallRec, mCallRec.isChecked());
        setSummary(mPushNotificationShow, mPushNotificationShow.isChecked());
        setSummary(mServiceStatusShow, mServiceStatusShow.isChecked());
    }

    /**
     * Also called after a codec order swap, since a swap changes a second codec's list besides the
     * edited one.
     */
    private void setCodecSummary() {
        setSummary(mG711, mG711.getValue());
        setSummary(mG711Order, mG711Order.getValue());
        setSummary(mG722, mG722.getValue());
        setSummary(mG722Order, mG722Order.getValue());
        setSummary(mOpus, mOpus.getValue());
        setSummary(mOpusOrder, mOpusOrder.getValue());
    }

    private void saveCodecsOrders(ConfigurationModel configuration) {
        // parseInt throws if any order list has no value yet, since getValue is then null.
        configuration.setG711Order(Integer.parseInt(mG711Order.getValue()));
        configuration.setG722Order(Integer.parseInt(mG722Order.getValue()));
        configuration.setOpusOrder(Integer.parseInt(mOpusOrder.getValue()));
    }


    /**
     * Maps a server value to its row and stores that row's entry name as the node; a value not in
     * the list gives row -1 and the array access throws ArrayIndexOutOfBoundsException.
     */
    private void saveServerPreferences(ConfigurationModel configuration, String key) {
        String[] serverNames = getResources().getStringArray(R.array.list_web_server_entries);
        int listRow = mServer.findIndexOfValue(key);
        configuration.setNode(serverNames[listRow]);
    }

    private void setServerValue(String configurationNode) {
        String selectedNode = "Custom";
        // Matching ignores case but stores the array's own spelling, so a node differing only in
        // letter case still selects that entry.
        String[] servers = getResources().getStringArray(R.array.list_web_server_entries);
        for (String server : servers) {
            if (server.equalsIgnoreCase(configurationNode)) {
                selectedNode = server;
                break;
            }
        }
        mServer.setValue(selectedNode);
    }

    private void saveLogLevelPreferences(ConfigurationModel configuration, String key) {
        // The level is applied to ASLog immediately as well as stored in the model.
        int logLevel = Integer.parseInt(key);
        configuration.setLogLevel(logLevel);
        ASLog.setLogLevel(logLevel);
    }

    private void processCodecOrderChange(ListPreference changedCodec, String changedOrder) {
        int newOrder = Integer.parseInt(changedOrder);
        String oldOrderValue = changedCodec.getValue();
        // A list with no value yet gives oldOrder -1, which is what a colliding codec would then
        // receive.
        int oldOrder = oldOrderValue == null ? -1 : Integer.parseInt(oldOrderValue);
        normalizeCodecsOrder(changedCodec, newOrder, oldOrder);
    }

    // Swaps orders with the codec that already holds the newly chosen order
    private void normalizeCodecsOrder(ListPreference changedCodec, int newOrder, int oldOrder) {
        // Example: G.711=1, G.722=2, Opus=3 and G.711 is set to 2. G.722 already holds 2, so it
        // takes G.711's old 1 and G.711 takes 2, giving 2, 1, 3. With no collision nothing is
        // written here, and the edited list gets its new value only when the change is accepted.
        for (ListPreference codec : new ListPreference[]{mG711Order, mG722Order, mOpusOrder}) {
            // Reference comparison suffices, as changedCodec is always one of these three fields.
            if (changedCodec != codec) {
                int currentCodecOrder = Integer.parseInt(codec.getValue());
                if (newOrder == currentCodecOrder) {
                    codec.setValue(String.valueOf(oldOrder));
                    changedCodec.setValue(String.valueOf(newOrder));
                    setCodecSummary();
                    // Stops at the first codec holding newOrder, so at most one swap happens per
                    // change.
                    break;
                }
            }
        }
    }

    private void enableFeedbackDialog(boolean isEnabled) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final IPreferenceManager preferenceManager = serviceManager.getManager("preference");
        // Kept in the preference manager rather than ConfigurationModel, so restoreDefaults
        // updates the rating checkbox but not this flag.
        preferenceManager.putBoolean("feedback_enabled", isEnabled);
    }
}
