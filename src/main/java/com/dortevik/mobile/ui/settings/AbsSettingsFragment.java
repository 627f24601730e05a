/*
 * Shows the current account's SIP transport (auto, TLS or TCP) on a settings screen and changes
 * it. onCreate loads the display strings from a resource array, and the TRANSPORT_IDX constants
 * map each array position to a transport. When the user picks a different entry, the change
 * listener saves it to the account, tells the call manager to switch transport and updates the
 * summary. Picking the transport already in use is rejected.
 */
package com.dortevik.mobile.ui.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.sip.SipWrapper;
import com.dortevik.android.asl.sip.SipWrapper.Transport;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbsSettingsFragment extends BasePreferenceFragment {

    /**
     * These are positions in settings_transport_entries and must follow that array's order, or
     * summaries and saved transports will not match.
     */
    private static final int TRANSPORT_IDX_AUTO = 0;
    private static final int TRANSPORT_IDX_TLS = 1;
    private static final int TRANSPORT_IDX_TCP = 2;

    /**
     * Holds the display strings from settings_transport_entries, filled once in onCreate; every
     * lookup by position or by text reads this list.
     */
    private final ArrayList<String> mTransportStrings = new ArrayList<>();

    private ListPreference mTransportPreference;

    private final Preference.OnPreferenceChangeListener mTransportChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The chosen value is compared with the entry texts, so the preference's values must
            // be the same strings as its entries.
            String newSummary = (String) newValue;
            IAccountManager am = (IAccountManager) ServiceManager.getInstance()
                    .getManager("account");
            AccountModel accountModel = am.getCurrentAccount();
            SipWrapper.Transport oldTransport = accountModel.getTransport();
            String oldTransportTitle = getSummaryFromTransport(oldTransport);

            // Returning false stops the ListPreference from storing a value equal to the current
            // transport, and also skips the save and the transport switch.
            if (oldTransportTitle.equals(newSummary)) {
                return false;
            }
            saveTransportType(newValue);
            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The strings must be loaded before updateTransportType runs, because it reads them by
        // position to build the summary.
        mTransportStrings.addAll(Arrays
                .asList(getResources().getStringArray(R.array.settings_transport_entries)));
        // mTransportPreference must already be assigned by onCreatePreferences, since the summary
        // is set on it.
        updateTransportType();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_settings);
        setTitle(R.string.preferences_device_settings);

        mTransportPreference = (ListPreference) findPreference("settings_transport");
        mTransportPreference.setOnPreferenceChangeListener(mTransportChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_DEVICE_SETTINGS);
    }

    /**
     * Takes the summary from the transport stored in the current account, not from the
     * preference's own saved value.
     */
    private void updateTransportType() {
        IAccountManager am = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        Transport accountTransport = am.getCurrentAccount().getTransport();
        String newSummary = getSummaryFromTransport(accountTransport);

        setSummary(mTransportPreference, newSummary);
    }

    /**
     * Maps a transport to its display string by fixed position; any transport other than AUTO, TLS
     * or TCP gives null.
     */
    @Nullable
    private String getSummaryFromTransport(Transport transport) {
        switch (transport) {
            case AUTO: {
                return mTransportStrings.get(TRANSPORT_IDX_AUTO);
            }
            case TLS: {
                return mTransportStrings.get(TRANSPORT_IDX_TLS);
            }
            case TCP: {
                return mTransportStrings.get(TRANSPORT_IDX_TCP);
            }
        }
        return null;
    }

    /**
     * Works the other way from getSummaryFromTransport: position 1 gives TLS, and any position
     * outside 0 to 2, such as -1, gives null.
     */
    @Nullable
    private Transport getTransportBySummaryId(int id) {
        switch (id) {
            case TRANSPORT_IDX_AUTO: {
                return Transport.AUTO;
            }
            case TRANSPORT_IDX_TLS: {
                return Transport.TLS;
            }
            case TRANSPORT_IDX_TCP: {
                return Transport.TCP;
            }
        }
        return null;
    }

    /**
     * The account model is updated and saved before the call manager switches transport, and the
     * summary is set to the chosen text last.
     */
    private void saveTransportType(Object typeObject) {
        String newType = (String) typeObject;
        // For example, picking the third entry gives id 2, which getTransportBySummaryId turns
        // into TCP.
        int id = getIndexFromTransportString(newType);
        ServiceManager manager = ServiceManager.getInstance();
        ((ILoggerManager) manager.getManager("logger")).logCSLEventUIEvent(
                CLTypes.GaCategory.GA_CAT_PREFERENCES,
                CLTypes.GaAction.GA_PREFERENCES_TRANSPORT_SETTING_SAVED);
        Transport newTransport = getTransportBySummaryId(id);

        IAccountManager am = (IAccountManager) manager.getManager("account");
        AccountModel accountModel = am.getCurrentAccount();
        accountModel.setTransport(newTransport);
        am.updateAccount(accountModel);
        ICallManager cm = (ICallManager) manager.getManager("call");
        cm.changeTransport(newTransport);

        setSummary(mTransportPreference, newType);
    }

    /**
     * Searches by exact text and returns the first matching position, or -1 when no entry equals
     * the string.
     */
    private int getIndexFromTransportString(String transport) {
        for (int i = 0; i < mTransportStrings.size(); i++) {
            if (transport.equals(mTransportStrings.get(i))) {
                return i;
            }
        }
        return -1;
    }

}
