/*
 * Pairs a country key with its Node; equality compares both.
 */
package com.dortevik.android.asl.appconfig.domain.models

data class CountryAndNode(val countryKey: String, val node: Node)
