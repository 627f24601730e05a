/*
 * Holds a display country name as a compile-time string constant.
 */
package com.dortevik.android.asl.localization

/**
 * Represents country names
 */

class CountryNames {
    companion object {
        const  val US_COUNTRY_NAME = "United States"
    }
}
