/*
 * Turns error results and country codes into text and resources the user sees. Both error
 * overloads feed one code check that shows the server's message only for 401 and 408, and the
 * generic ErrorTitle string for everything else. Country codes map through two parallel when
 * tables, one to flag drawables and one to name strings. Each table returns INVALID_RES_ID on a
 * miss, and the name lookup then falls back to a default name. Both tables list the same codes.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.CountryModel
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.login.signin.view.CountryVO

object LocalizationUtils {

    /**
     * Both lookup tables return this value for an unknown code, so callers compare against it
     * before using the result as a resource id.
     */
    const val INVALID_RES_ID = -1

    /**
     * Takes the code and message from a job result; getLocalizedErrorKazoo decides which of them
     * the user sees.
     */
    @JvmStatic
    fun getLocalizedError(context: Context, jobResult: JobResult<*>): String {
        return getLocalizedErrorKazoo(
            context = context,
            errorCode = jobResult.errorCode,
            errorMessage = jobResult.errorMessage
        )
    }

    /**
     * A null login result has no code to inspect, so it gets the generic error title at once.
     */
    @JvmStatic
    fun getLocalizedError(context: Context, loginResult: LoginResult?): String {
        return if (loginResult == null) {
            context.getString(R.string.ErrorTitle)
        } else {
            getLocalizedErrorKazoo(
                context = context,
                errorCode = loginResult.webErrorCode,
                errorMessage = loginResult.webAuthMessage
            )
        }
    }

    /**
     * For example, code 401 with "Session expired" returns that message; 401 with a null or empty
     * message returns ErrorTitle; 500 returns ErrorTitle whatever the message.
     */
    private fun getLocalizedErrorKazoo(context: Context, errorCode: Int, errorMessage: String?): String {
        return when (errorCode) {
            // Unauthorized and request timeout carry a message worth showing
            401, 408 -> {
                if (!errorMessage.isNullOrEmpty()) errorMessage else context.getString(R.string.ErrorTitle)
            }
            else -> context.getString(R.string.ErrorTitle)
        }
    }

    /**
     * Matching is exact and case-sensitive, so "at", an unlisted code and null all return
     * INVALID_RES_ID, which must not be passed on as a drawable id.
     */
    @JvmStatic
    fun getFlagResId(countryCode: String?): Int {
        if (countryCode != null) {
            when (countryCode) {
                "AT" -> return R.drawable.flag_at
                "AU" -> return R.drawable.flag_au
                "CA" -> return R.drawable.flag_ca
                "CH" -> return R.drawable.flag_ch
                "CZ" -> return R.drawable.flag_cz
                "DE" -> return R.drawable.flag_ge
                "DK" -> return R.drawable.flag_de
                "ES" -> return R.drawable.flag_es
                "FI" -> return R.drawable.flag_fi
                "FR" -> return R.drawable.flag_fr
                "GB" -> return R.drawable.flag_gb
                "GR" -> return R.drawable.flag_gr
                "HK" -> return R.drawable.flag_hk
                "HU" -> return R.drawable.flag_hu
                "IT" -> return R.drawable.flag_it
                "MX" -> return R.drawable.flag_mx
                "NL" -> return R.drawable.flag_nl
                "NO" -> return R.drawable.flag_no
                "NZ" -> return R.drawable.flag_nz
                "PH" -> return R.drawable.flag_ph
                "PL" -> return R.drawable.flag_pl
                "PT" -> return R.drawable.flag_pt
                "RO" -> return R.drawable.flag_ro
                "SE" -> return R.drawable.flag_se
                "SK" -> return R.drawable.flag_sk
                "TR" -> return R.drawable.flag_tr
                "TW" -> return R.drawable.flag_tw
                "US" -> return R.drawable.flag_us
                "BE" -> return R.drawable.flag_be
                "CO" -> return R.drawable.flag_co
                "EE" -> return R.drawable.flag_ee
                "IL" -> return R.drawable.flag_il
                "IE" -> return R.drawable.flag_ir
                "IS" -> return R.drawable.flag_is
                "LU" -> return R.drawable.flag_lu
                "PA" -> return R.drawable.flag_pa
                "ZA" -> return R.drawable.flag_za
            }
        }
        return INVALID_RES_ID
    }

    /**
     * Uses the localized string when the key is in the name table and the VO's defaultName
     * otherwise. For example, key "FR" gives the R.string.France text, while an unlisted key shows
     * defaultName unchanged.
     */
    @JvmStatic
    fun getLocalizedCountryName(context: Context, country: CountryVO): String {
        val countryNameResId: Int = getCountryNameResId(country.countryKey)
        return if (countryNameResId == INVALID_RES_ID) country.defaultName else context.getString(countryNameResId)
    }

    /**
     * Falls back to the country's code when its key has no localized string.
     */
    @JvmStatic
    fun getLocalizedCountryName(context: Context, country: CountryModel): String =
        getLocalizedCountryName(context, CountryVO(country.country, country.country))

    /**
     * Unlike getFlagResId this takes a non-null code. It lists the same codes as the flag table,
     * so every country that has a name here also has a flag.
     */
    @JvmStatic
    fun getCountryNameResId(country: String): Int {
        when (country) {
            "AT" -> return R.string.Austria
            "AU" -> return R.string.Australia
            "CA" -> return R.string.Canada
            "CH" -> return R.string.Switzerland
            "CZ" -> return R.string.Czechia
            "DE" -> return R.string.Germany
            "DK" -> return R.string.Denmark
            "ES" -> return R.string.Spain
            "FI" -> return R.string.Finland
            "FR" -> return R.string.France
            "GB" -> return R.string.UnitedKingdom
            "GR" -> return R.string.Greece
            "HK" -> return R.string.HongKong
            "HU" -> return R.string.Hungary
            "IT" -> return R.string.Italy
            "MX" -> return R.string.Mexico
            "NL" -> return R.string.Netherlands
            "NO" -> return R.string.Norway
            "NZ" -> return R.string.NewZealand
            "PL" -> return R.string.Poland
            "PH" -> return R.string.Philippines
            "PT" -> return R.string.Portugal
            "RO" -> return R.string.Romania
            "SE" -> return R.string.Sweden
            "SK" -> return R.string.Slovakia
            "TR" -> return R.string.Turkey
            "TW" -> return R.string.Taiwan
            "US" -> return R.string.UnitedStates
            "BE" -> return R.string.Belgium
            "CO" -> return R.string.Colombia
            "EE" -> return R.string.Estonia
            "IL" -> return R.string.Israel
            "IE" -> return R.string.Ireland
            "IS" -> return R.string.Iceland
            "LU" -> return R.string.Luxembourg
            "PA" -> return R.string.Panama
            "ZA" -> return R.string.SouthAfrica
        }
        return INVALID_RES_ID
    }

}
