/*
 * Closed set of country choices: take the first available country, or use a given key.
 */
package com.dortevik.android.asl.appconfig.domain.models

sealed class CountrySelectionType {
    object FirstAvailableCountry : CountrySelectionType()
    data class PreselectedCountry(val countryKey: String) : CountrySelectionType()
}
