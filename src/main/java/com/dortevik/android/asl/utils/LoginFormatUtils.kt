package com.dortevik.android.asl.utils

import com.dortevik.android.asl.appstate.featuretoggles.Feature

class LoginFormatUtils {
    companion object {

        /**
         * Normalises the number to the country format when login by phone is enabled and the login is not SSO.
         */
        fun formatLoginNumber(number: String, isSso: Boolean): String {
            // Every method here returns its input unchanged unless login by phone is enabled and
            // the login is not SSO.
            var formatted = number

            if (Feature.LOGIN_BY_PHONE.isEnabled && !isSso) {
                formatted = PhoneNumberFormatter.getNumberInFormat(formatted, AbsPhoneNumberFormatter.NumberFormat.COUNTRY)
            }
            return formatted
        }

        /**
         * Normalises the number to the country format with a leading plus when login by phone is enabled and the
         * login is not SSO.
         */
        fun formatLoginNumberForWeb(number: String, isSso: Boolean): String {
            var formatted = number

            if (Feature.LOGIN_BY_PHONE.isEnabled && !isSso) {
                // Same rule as formatLoginNumber, but in the format with a leading plus, for web
                // requests.
                formatted = PhoneNumberFormatter.getNumberInFormat(formatted, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)

            }
            return formatted
        }

        /**
         * Removes all non-digit characters from the existing account number.
         */
        fun getLoginNumberForExistingAccounts(rawNumber: String, isSso: Boolean): String {
            return if (Feature.LOGIN_BY_PHONE.isEnabled && !isSso) {
                // "+1 (555) 123-4567" becomes "15551234567"; no country formatting is applied.
                val pattern = Regex("[^0-9]")
                rawNumber.replace(pattern, "")

            } else rawNumber
        }

        /**
         * Non-digits are stripped before country formatting, so "(555) 123-4567" is formatted from
         * "5551234567".
         */
        fun formatSpnUserName(spnUserName: String, isSso: Boolean): String {
            var formatted = spnUserName

            if (Feature.LOGIN_BY_PHONE.isEnabled && !isSso) {
                formatted = PhoneNumberFormatter.getNumberInFormat(
                    formatted.replace(
                        Regex("[^0-9]"),
                        ""
                    ), AbsPhoneNumberFormatter.NumberFormat.COUNTRY
                )
            }
            return formatted
        }

        fun formatToNationalNumber(number: String, isSso: Boolean): String {
            var formatted = number

            if (Feature.LOGIN_BY_PHONE.isEnabled && !isSso) {
                // Only the national number is kept.
                formatted = FormattedNumber(formatted).nationalNumber
            }
            return formatted
        }

    }
}
