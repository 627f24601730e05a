/*
 * Internal value pair tying a country key to a server key; equality compares both.
 */
package com.dortevik.android.asl.appconfig.data.models

internal data class CountryAndServer(val countryKey: String, val serverKey: String)
