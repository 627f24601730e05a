/*
 * Serializable record pairing a node with a country, identified only by its string key.
 */
package com.dortevik.android.asl.appconfig.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigMigrationData(
    val node: Node,
    val country: Country
) {
    @Serializable
    data class Country(
        val countryKey: String
    )
}
