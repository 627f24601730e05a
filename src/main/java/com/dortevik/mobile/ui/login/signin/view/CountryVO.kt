/*
 * Holds one country's key, fallback name, and optional localized name and flag file path.
 */
package com.dortevik.mobile.ui.login.signin.view

data class CountryVO(
    val countryKey: String,
    val defaultName: String,
    val name: String? = null,
    val flagFilePath: String? = null
)
