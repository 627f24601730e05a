/*
 * Holds the sign-in country choices together with the selected country as a plain string.
 */
package com.dortevik.mobile.ui.login.signin.viewmodel

import com.dortevik.mobile.ui.login.signin.view.CountryVO

data class SignInCountryState(
    val countries: List<CountryVO>,
    val selectedCountry: String
)
