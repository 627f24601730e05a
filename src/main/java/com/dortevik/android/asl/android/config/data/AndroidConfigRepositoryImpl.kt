/*
 * Exposes the device country and locale by reading AndroidConfigSource on every access, without
 * caching. Setting the locale passes straight through to the source.
 */
package com.dortevik.android.asl.android.config.data

import com.dortevik.android.asl.android.config.domain.AndroidConfigRepository

internal class AndroidConfigRepositoryImpl(
    private val dataSource: AndroidConfigSource
) : AndroidConfigRepository {

    override val country: String
        get() = dataSource.getCountry()

    override var locale: String
        get() = dataSource.getLocale()
        set(locale) {
            dataSource.setLocale(locale)
        }
}
