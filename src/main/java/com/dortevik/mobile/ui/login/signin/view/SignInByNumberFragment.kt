/*
 * Phone-number sign-in screen that adds a country picker to the shared sign-in flow. The view
 * model's country state is observed, localized, sorted and pushed into the adapter and selector,
 * and the matching country is selected with its flag. Picking a country, from state or by the
 * user, updates the flag, the view model, locale logging and the country code of the phone
 * formatter that watches the login field.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortevik.android.asl.localization.manager.ILocalizationManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.login.signin.viewmodel.SignInUserAction
import com.dortevik.mobile.utilities.LocalizationUtils
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher
import java.util.Locale

class SignInByNumberFragment : SignInFragment() {
    /**
     * The selector is found by tag in onCreateView, the adapter is built in setupCountriesList and
     * the watcher in setupLoginTextWatcher; each must exist before any country is rendered.
     */
    private lateinit var countrySelector: CountrySelector
    private lateinit var countryAdapter: CountryAdapter
    private lateinit var onPhoneNumberChangeListener: PhoneNumberFormattingTextWatcher

    inner class CountrySelectedListener : CountrySelector.OnItemSelectedListener {

        /**
         * Updates the adapter and flag first, then the view model's country, then the formatter's
         * country, and finally the login field.
         */
        override fun onItemSelected(parent: CountrySelector, view: View?, position: Int, id: Long) {
            val country = countryAdapter.getItem(position)
            selectCountry(position, country)
            loginViewModel.selectCountry(country.countryKey)
            onCountrySelected(country.countryKey)
            refreshLoginField()
        }

        override fun onNothingSelected(parent: CountrySelector) {}
    }

    override fun getUnauthorizedErrorMessageRes(): Int {
        return R.string.PleaseDoubleCheck
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // view!! throws if the parent returns no view.
        countrySelector = view!!.findViewWithTag("login_country_selector")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: rendering countries calls onCountrySelected, which needs the watcher and
        // the adapter created by the two earlier calls.
        setupLoginTextWatcher()
        setupCountriesList()
        collectCountriesFromViewState()
    }

    private fun setupLoginTextWatcher() {
        // Falls back to US when no country state has arrived yet.
        val defaultCountryCode = signInViewModel.countriesLiveData.value?.selectedCountry ?: "US"
        val maxLength = resources.getInteger(R.integer.edit_text_number_max_length)
        onPhoneNumberChangeListener = object : PhoneNumberFormattingTextWatcher(defaultCountryCode, maxLength, false) {
            override fun afterTextChanged(s: Editable) {
                // remove all '+' except the '+' before country code
                if (s.toString().contains("+")) {
                    // Starts at 1 to keep a leading '+', and only advances when nothing is
                    // deleted, since later characters shift left: "+1+2+" becomes "+12".
                    var i = 1
                    while (i < s.length) {
                        if (s[i] == '+') {
                            s.delete(i, i + 1)
                        } else {
                            i++
                        }
                    }
                }
                super.afterTextChanged(s)
            }
        }

        binding.loginField.addTextChangedListener(onPhoneNumberChangeListener)
    }

    private fun setupCountriesList() {
        // The adapter asks the view model to load a flag for a country key through this callback.
        countryAdapter = CountryAdapter(requireContext()) { countryKey ->
            signInViewModel.handle(SignInUserAction.LoadCountryFlag(countryKey))
        }
        countrySelector.setAdapter(countryAdapter)
        countrySelector.setOnItemSelectedListener(CountrySelectedListener())
    }

    private fun collectCountriesFromViewState() {
        signInViewModel.countriesLiveData.observe(viewLifecycleOwner) { viewState ->
            viewState ?: return@observe
            renderCountries(viewState.selectedCountry, viewState.countries)
        }
    }

    private fun renderCountries(selectedCountry: String?, countriesList: List<CountryVO>) {
        val countries = countriesList
            .map { it.copy(name = LocalizationUtils.getLocalizedCountryName(requireContext(), it)) }
            .toMutableList()

        // Sorted by localized name; a null name sorts first.
        if (countries.size > 1) {
            countries.sortBy { it.name }
        }

        countryAdapter.setData(countries)

        // If no key matches, the selector keeps its current position, yet the formatter still
        // receives selectedCountry below, even when it is null.
        countries.forEachIndexed { index, country ->
            if (country.countryKey == selectedCountry) {
                countrySelector.setSelection(index)
                selectCountry(index, country)
            }
        }

        onCountrySelected(selectedCountry)
    }

    private fun selectCountry(position: Int, country: CountryVO) {
        countryAdapter.setSelection(position)

        // Bundled flags are shown directly. Downloaded files are decoded, falling back to the
        // placeholder when decoding gives null. With no flag, the placeholder shows and a load is
        // requested.
        when (val result = CountryFlagUtil.getCountryFlag(requireContext(), country)) {
            is CountryFlagResult.LocalFlag -> countrySelector.setDrawable(result.resId)
            is CountryFlagResult.RemoteFlag -> {
                val downloadedDrawable = Drawable.createFromPath(result.filePath)
                if (downloadedDrawable != null) {
                    countrySelector.setDrawable(downloadedDrawable)
                } else {
                    countrySelector.setDrawable(result.placeholder)
                }
            }
            is CountryFlagResult.NoFlag -> {
                countrySelector.setDrawable(result.placeholder)
                signInViewModel.handle(SignInUserAction.LoadCountryFlag(country.countryKey))
            }
        }
    }

    private fun onCountrySelected(countryCode: String?) {
        // The cast throws if the manager registered as localization is not an
        // ILocalizationManager.
        val localizationManager = ServiceManager.getInstance().getManager("localization") as ILocalizationManager
        localizationManager.applySystemLocale(Locale.getDefault())
        loginViewModel.logLocales(SystemUtils.convertLocaleToString(localizationManager.currentAppLocale), SystemUtils.convertLocaleToString(Locale.getDefault()))
        setMaxExtensionLength()
        // Later formatting of the login field follows this country code.
        onPhoneNumberChangeListener.setCountryCode(countryCode)
    }
}
