/*
 * Shows the device settings screen and lets the user pick the SIP transport for the current
 * account. When the screen is created it loads the settings preferences and the transport display
 * strings, then shows the current transport as the transport preference's summary. Tapping that
 * preference opens a list-selection destination. The chosen entry comes back through a fragment
 * result and is turned into a transport by its position in the string array. A new choice is saved
 * to the account, passed to the call manager and shown as the new summary.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.sip.SipWrapper
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment

/**
 * A fragment to navigate and to change preferences of the user.
 * To see all available preferences, refer preferences_settings.xml file.
 *
 */
class SettingsFragment : BasePreferenceFragment() {

    private var transportPreference: Preference? = null
    private val transportStrings = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The selection screen returns its choice under this request key; it is handled only after
        // the fragment is created.
        setFragmentResultListener("EXTRA_RADIO_GROUP_SELECTED_KEY") { requestKey, bundle ->
            val selectedKey = bundle.getString("BUNDLE_SELECTED_KEY", "")
            updateTransport(selectedKey)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_settings)

        // The position of each entry in this array must match the TRANSPORT_IDX constants, because
        // transports and strings are mapped by index alone.
        transportStrings.addAll(resources.getStringArray(R.array.settings_transport_entries))
        transportPreference = findPreference("settings_transport")
        setupTransportType()
    }

    override fun onStart() {
        super.onStart()
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_DEVICE_SETTINGS)
    }

    private fun setupTransportType() {
        val accMgr = ServiceManager.getInstance().getManager("account") as IAccountManager
        // The summary is null when there is no current account or its transport is not AUTO, TLS
        // or TCP.
        transportPreference?.summary = getSummaryFromTransport(accMgr.currentAccount?.transport)
        transportPreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The same strings serve as both keys and labels, and the current summary is passed as
            // the preselected key.
            findNavController().navigate(SettingsFragmentDirections.actionToChangeTransport(
                ListForSelectionData(transportStrings, transportStrings, preselectedKey = it.summary.toString(), screenTitle = getString(R.string.Transport))))
            true
        }
    }

    /**
     * Returns the display string for a transport using the fixed index constants.
     */
    private fun getSummaryFromTransport( transport: SipWrapper.Transport?): String? {
        return when(transport)
        {
            SipWrapper.Transport.AUTO -> transportStrings[TRANSPORT_IDX_AUTO]
            SipWrapper.Transport.TLS -> transportStrings[TRANSPORT_IDX_TLS]
            SipWrapper.Transport.TCP -> transportStrings[TRANSPORT_IDX_TCP]
            else -> null
        }
    }

    /**
     * Does the reverse of getSummaryFromTransport; any index other than 0, 1 or 2, including -1,
     * gives null.
     */
    private fun getTransportBySummaryId(summaryId: Int): SipWrapper.Transport? {
        return when(summaryId)
        {
            TRANSPORT_IDX_AUTO -> SipWrapper.Transport.AUTO
            TRANSPORT_IDX_TLS -> SipWrapper.Transport.TLS
            TRANSPORT_IDX_TCP -> SipWrapper.Transport.TCP
            else -> null
        }
    }

    /**
     * Order matters: the account is updated first, then the call manager switches transport, and
     * the summary changes last. A string not found in the array becomes index -1, so the transport
     * is null.
     */
    private fun saveTransportType(transportString: String) {
        val transportIdx = getIndexFromTransportString(transportString)
        val serviceManager = ServiceManager.getInstance()
        (serviceManager.getManager("logger") as ILoggerManager)
            .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PREFERENCES,
                CLTypes.GaAction.GA_PREFERENCES_TRANSPORT_SETTING_SAVED)
        val transport = getTransportBySummaryId(transportIdx)
        val accMgr = (serviceManager.getManager("account") as IAccountManager)
        val account: AccountModel? = accMgr.currentAccount
        account?.transport = transport
        accMgr.updateAccount(account)
        (serviceManager.getManager("call") as ICallManager).changeTransport(transport)
        transportPreference?.summary = transportString
    }

    /**
     * Linear search that returns the first equal entry. For example, the second entry returns 1,
     * which maps to TLS; no match returns -1.
     */
    private fun getIndexFromTransportString(transport: String): Int {
        for (cur in 0 until transportStrings.size)
        {
            if (transport == transportStrings[cur])
                return cur
        }
        return -1
    }

    private fun updateTransport(newValue: String) {
        val accMgr = ServiceManager.getInstance().getManager("account") as IAccountManager
        // Skips saving when the user selects the transport that is already shown for the account.
        if (getSummaryFromTransport(accMgr.currentAccount?.transport) != newValue) {
            saveTransportType(newValue)
        }
    }

    /**
     * These are indices into transportStrings, not values of SipWrapper.Transport.
     */
    companion object {
        private const val TRANSPORT_IDX_AUTO = 0
        private const val TRANSPORT_IDX_TLS = 1
        private const val TRANSPORT_IDX_TCP = 2
    }
}
