/*
 * Adapts PhoneNumberFormatter to NumberFormatter by returning the nationalNumber field of a
 * FormattedNumber built from the input.
 */
package com.dortevik.android.asl.v2.formatter

class NationalNumberFormatter(private val phoneNumberFormatter: PhoneNumberFormatter) : NumberFormatter {

    override fun format(number: String): String {
        return phoneNumberFormatter.getFormattedNumber(number).nationalNumber
    }
}
