/*
 * Formats phone numbers through AbsPhoneNumberFormatter and falls back to the raw input whenever
 * no format can be produced.
 */
package com.dortevik.android.asl.utils

import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter.NumberFormat

fun formatPhoneNumber(
    number: String,
    numberFormat: NumberFormat = NumberFormat.COUNTRY_WITH_PLUS,
    formatString: Boolean = true
): String {
    var formattedNumber = AbsPhoneNumberFormatter.getNumberInFormat(number, numberFormat)
    if (formattedNumber.isNullOrEmpty()) {
        // A null or empty first result triggers one retry with the third argument set to false.
        formattedNumber = AbsPhoneNumberFormatter.getNumberInFormat(number, numberFormat, false)
    }
    val valid = !formattedNumber.isNullOrEmpty()
    // When formatString is true, a normalised number also goes through formatNumber. If both
    // attempts failed, the input comes back unchanged whatever the flag.
    return if (formatString && valid) {
        AbsPhoneNumberFormatter.formatNumber(formattedNumber)
    } else if (valid) formattedNumber else number
}

fun tryToFormatPhoneNumber(number: String): String {
    // Only strings that ContactUtils accepts as phone numbers are formatted, in the default
    // country-with-plus format.
    return if (ContactUtils.isPhoneNumber(number)) {
        formatPhoneNumber(number)
    } else {
        number
    }
}

/**
 * formatPhoneNumber called on the number itself; a null format stands for the default, the
 * country number with a leading plus.
 */
fun String.formatPhoneNumber(numberFormat: NumberFormat? = null): String =
    formatPhoneNumber(this, numberFormat ?: NumberFormat.COUNTRY_WITH_PLUS)
