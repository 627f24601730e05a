/*
 * Shows a country selector on the login screen and links it to the configured dial plan.
 * onCreateView fills the selector with the supported countries. onResume reloads that list and, if
 * nothing is selected yet, preselects the country whose dialplan matches the configuration. The
 * item listener is attached only after that preselection. A user pick sets the dial plan, resets
 * the fields and removes the stored last-account keys.
 */
package com.dortevik.mobile.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.login.signin.view.CountrySelector

class LoginFragment : BaseLoginFragment() {

    private lateinit var spinner: CountrySelector
    private lateinit var adapter: CountryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The spinner and adapter are only assigned when the base class returns a view, so both
        // lateinit fields stay unset otherwise.
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            val serviceManager = ServiceManager.getInstance()
            val configurationManager = serviceManager.getManager("configuration") as IConfigurationManager
            val localizationManager = serviceManager.getManager("localization") as ILocalizationManager
            val countries = localizationManager.getSupportedCountries(configurationManager.configuration)

            spinner = view.findViewById(R.id.material_spinner)
            adapter = CountryAdapter(activity, countries)
            spinner.setAdapter(adapter)
        }
        return view
    }

    override fun onResume() {
        val serviceManager = ServiceManager.getInstance()
        val configurationManager = serviceManager.getManager("configuration") as IConfigurationManager
        val localizationManager = serviceManager.getManager("localization") as ILocalizationManager
        val countries = localizationManager.getSupportedCountries(configurationManager.configuration)
        adapter.setData(countries)

        val code = configurationManager.configuration?.dialplan

        // A negative selection means nothing is picked yet. The loop never breaks, so if two
        // countries share the configured dialplan, the later index stays selected.
        if (adapter.selection < 0) {
            for (i in countries.indices) {
                if (countries[i].dialplan == code) {
                    spinner.setSelection(i)
                    selectCountry(i)
                }
            }
        }

        spinner.setOnItemSelectedListener(SpinnerInteractionListener())
        super.onResume()
    }

    /**
     * Keeps the adapter's selection and the selector's flag icon on the same position.
     */
    private fun selectCountry(position: Int) {
        adapter.setSelection(position)
        spinner.setDrawable(adapter.getFlagResId(position))
    }

    inner class SpinnerInteractionListener : CountrySelector.OnItemSelectedListener {

        override fun onItemSelected(parent: CountrySelector, view: View?, position: Int, id: Long) {
            // Read before selectCountry updates the adapter's selection.
            val isInitFrame = adapter.selection != -1
            selectCountry(position)
            val item = adapter.getItem(position)

            setDialplan(item.dialplan)
            // isInitFrame is false only when the adapter still held -1 before this pick.
            resetFields(isInitFrame)

            // Any country change drops the remembered last login and extension keys.
            val preferenceManager = ServiceManager.getInstance().getManager("preference") as IPreferenceManager
            preferenceManager.removeKey("last_active_account_login")
            preferenceManager.removeKey("last_active_account_extension")
        }

        override fun onNothingSelected(parent: CountrySelector) {

        }
    }
}
