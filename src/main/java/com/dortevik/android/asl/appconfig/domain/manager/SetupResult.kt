/*
 * Outcomes of a setup call: three singleton outcomes, plus RestoredNodeAndCountry, which carries
 * the restored node name and country key.
 */
package com.dortevik.android.asl.appconfig.domain.manager

sealed class SetupResult {

    object AlreadyInitialized : SetupResult()

    object InitializedSuccessfully : SetupResult()

    object SelectableApp : SetupResult()

    class RestoredNodeAndCountry(
        val nodeName: String,
        val countryKey: String,
    ) : SetupResult()
}
