/*
 * Produces phone numbers in a country-with-plus form and checks whether a number appears in a list
 * of numbers. The membership check tries two forms of the input: the formatter's output and the
 * result of getCountryNumberWithPlus. These are stateless companion functions.
 */
package com.dortevik.android.asl.contacts.domain

import android.telephony.PhoneNumberUtils

import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter

internal class NormalizedNumbersFormatUtils {

    companion object {
        fun getNumberInNormalizedFormat(number: String): String {
            return PhoneNumberFormatter.getNumberInFormat(
                number,
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS,
                false
            )
        }

        fun getCountryNumberWithPlus(number: String, countryCode: String): String {
            val formattingResult = AbsPhoneNumberFormatter.getFormattedNumbers(number)
            // If the formatter accepts the number, its countryNumberWithPlus is used. Otherwise a
            // length rule on the bare digits decides.
            return if (formattingResult.isValid) formattingResult.countryNumberWithPlus
            else {
                var normalizedNumber = PhoneNumberUtils.stripSeparators(number).removePrefix("+")
                // With countryCode "1": "1 555 123 4567" becomes "15551234567", which has 11
                // digits and starts with "1", so it becomes "+15551234567". "555 123 4567" has 10
                // digits and does not start with "1", so it also becomes "+15551234567". A blank
                // code or any other length returns the digits with no plus. The 10 and 11 limits
                // do not change with the length of the code.
                if (countryCode.isNotBlank() && normalizedNumber.startsWith(countryCode) && normalizedNumber.length == 11) {
                    normalizedNumber = "+$normalizedNumber"
                } else if (countryCode.isNotBlank() && !normalizedNumber.startsWith(countryCode) && normalizedNumber.length == 10) {
                    normalizedNumber = "+$countryCode$normalizedNumber"
                }

                normalizedNumber
            }
        }

        fun isNumberContainedInTheList(
            number: String,
            numbers: List<String>,
            countryCode: String
        ) = if (numbers.isEmpty()) {
            // An empty list returns false without formatting anything.
            false
        } else {
            val originNumber = getNumberInNormalizedFormat(number)
            val countryNumberWithPlus = getCountryNumberWithPlus(number, countryCode)
            // Matching is exact string equality, so each list entry must already be in one of
            // these two forms.
            originNumber in numbers || countryNumberWithPlus in numbers
        }
    }
}
