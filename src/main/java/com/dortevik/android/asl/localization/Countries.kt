/*
 * Holds country codes as compile-time string constants in a companion object, so they are
 * referenced as Countries.US without an instance and can be used in when branches or annotations.
 */
package com.dortevik.android.asl.localization

/**
 * Class contains two-letter country codes defined in ISO 3166-1 standard.
 */

class Countries {
    companion object {
        /**
         * Each value equals its constant name. Being const, values are inlined into callers at
         * compile time, so changing one means recompiling code that uses it; the blank lines only
         * group the constants.
         */
        const val US: String = "US"
        const val CA: String = "CA"
        const val MX: String = "MX"
        const val GB: String = "GB"
        const val FR: String = "FR"
        const val DE: String = "DE"
        const val CH: String = "CH"
        const val NL: String = "NL"
        const val IT: String = "IT"
        const val AT: String = "AT"
        const val BE: String = "BE"
        const val PT: String = "PT"
        const val ES: String = "ES"
        const val IE: String = "IE"
        const val DK: String = "DK"
        const val SK: String = "SK"
        const val HU: String = "HU"
        const val GR: String = "GR"
        const val RO: String = "RO"

        const val SE: String = "SE"
        const val IS: String = "IS"
        const val NO: String = "NO"
        const val FI: String = "FI"
        const val PL: String = "PL"

        const val CZ: String = "CZ"
        const val PA: String = "PA"
        const val TW: String = "TW"
        const val TR: String = "TR"

        const val CO: String = "CO"
        const val HK: String = "HK"
        const val AU: String = "AU"
        const val PH: String = "PH"
        const val IL: String = "IL"

        const val ZA: String = "ZA"
        const val NZ: String = "NZ"
        const val LU: String = "LU"
        const val EE: String = "EE"
    }
}
