/*
 * Chooses how a country's flag is shown, preferring a bundled drawable, then a flag file on disk,
 * then a round placeholder showing the country key.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.content.Context
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.common.contacts.AvatarDrawable
import com.dortevik.mobile.utilities.LocalizationUtils
import androidx.core.content.ContextCompat

class CountryFlagUtil {
    companion object {
        fun getCountryFlag(
            context: Context,
            country: CountryVO,
        ): CountryFlagResult {
            // Built lazily, so the placeholder is made only for the file and no-flag cases and
            // never when a bundled flag exists.
            val flagPlaceholder = lazy<AvatarDrawable> {
                AvatarDrawable.builder()
                    .initials(country.countryKey)
                    .toUpperCase()
                    .color(ContextCompat.getColor(context, R.color.surface_2))
                    .textColor(ContextCompat.getColor(context, R.color.text_color))
                    .width(context.resources.getDimensionPixelSize(R.dimen.login_country_flag_size))
                    .height(context.resources.getDimensionPixelSize(R.dimen.login_country_flag_size))
                    .round()
                    .build()
            }

            val flagResId = LocalizationUtils.getFlagResId(country.countryKey)
            val flagFilePath = country.flagFilePath
            return when {
                // A result of -1 means no bundled flag. For example, -1 with a file path gives
                // RemoteFlag, and -1 with no path gives NoFlag.
                flagResId != -1 -> {
                    CountryFlagResult.LocalFlag(flagResId)
                }
                flagFilePath != null -> {
                    CountryFlagResult.RemoteFlag(flagFilePath, flagPlaceholder.value)
                }
                else -> {
                    CountryFlagResult.NoFlag(flagPlaceholder.value)
                }
            }
        }
    }
}
