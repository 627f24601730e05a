/*
 * Adapts PhoneNumberFormatter to NumberFormatter by returning the countryNumber field of a
 * FormattedNumber built from the input.
 */
package com.dortevik.android.asl.v2.formatter

class CountryNumberFormatter(private val phoneNumberFormatter: PhoneNumberFormatter) : NumberFormatter {

    override fun format(number: String): String {
        return phoneNumberFormatter.getFormattedNumber(number).countryNumber
    }
}
