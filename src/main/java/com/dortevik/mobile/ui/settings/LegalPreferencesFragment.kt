/*
 * Settings screen that lists legal documents, each opened through LegalLinksOpener when tapped.
 * The preferences come from R.xml.preferences_legal. The terms, privacy and EULA rows get click
 * handlers, and the emergency row is shown only when LegalInteractor returns a non-empty URL. The
 * privacy row is removed when isRegus holds. The opener is created in onViewCreated, which runs
 * after onCreatePreferences; the handlers use it only on click, after the view exists.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.legal.LegalInteractor
import com.dortevik.android.asl.legal.LegalType
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.utilities.LegalLinksOpener

class LegalPreferencesFragment : BasePreferenceFragment() {

    companion object {
        private const val TERMS_KEY = "pref_legal_terms_of_service"
        private const val PRIVACY_POLICY_KEY = "pref_legal_privacy_policy"
        private const val EULA_KEY = "pref_legal_eula"
        private const val EMERGENCY_KEY = "pref_legal_emergency"
    }

    private lateinit var legalLinksOpener: LegalLinksOpener

    /**
     * The account manager and tenant are read once, when the fragment is constructed, so a later
     * account change shows only after the fragment is recreated.
     */
    private val accountManager =
        ServiceManager.getInstance().getManager("account") as IAccountManager
    private val tenant = accountManager.currentAccount?.tenant
    private val isRegus = AccountModel.Tenant.REGUS == tenant

    /**
     * Created on first use, in setupEmergencyPreference.
     */
    private val legalInteractor: LegalInteractor by lazy { LegalInteractor() }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_legal)

        findPreference<Preference>(TERMS_KEY)?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                onTermsClick()
            }

        findPreference<Preference>(PRIVACY_POLICY_KEY)?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                onPrivacyPolicyClick()
            }

        findPreference<Preference>(EULA_KEY)?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                onEulaClick()
            }

        setupEmergencyPreference()

        // The removal runs after the click listener was set, so that listener is dropped along
        // with the row.
        if (isRegus) {
            findPreference<Preference>(PRIVACY_POLICY_KEY)?.let {
                preferenceScreen.removePreference(it)
            }
        }
    }

    private fun setupEmergencyPreference() {
        val emergencyUrl = legalInteractor.getUrl(LegalType.Emergency)
        // A null URL and an empty URL both count as unavailable, which hides the row and leaves it
        // without a click handler.
        val isUrlAvailable = emergencyUrl?.isNotEmpty() ?: false
        findPreference<Preference>(EMERGENCY_KEY)?.apply {
            isVisible = isUrlAvailable
            if (isUrlAvailable) {
                onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        onEmergencyClick()
                    }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        legalLinksOpener = LegalLinksOpener()
    }

    private fun onTermsClick(): Boolean {
        legalLinksOpener.open(LegalType.Terms, requireContext())
        // Returning true tells the preference framework that the click was handled.
        return true
    }

    private fun onPrivacyPolicyClick(): Boolean {
        legalLinksOpener.open(LegalType.Privacy, requireContext())
        return true
    }

    private fun onEulaClick(): Boolean {
        legalLinksOpener.open(LegalType.Eula, requireContext())
        return true
    }

    private fun onEmergencyClick(): Boolean {
        legalLinksOpener.open(LegalType.Emergency, requireContext())
        return true
    }
}
