/*
 * Cleans dialed text down to digits, '+', '#' and '*'. Every plus after the first digit is
 * dropped. Before that digit, a plus survives only if it is the character directly ahead of it.
 * When there are no digits, only the last plus is kept.
 */
package com.dortevik.mobile.ui.keypad.view

class PhoneNumberFormatter {
    companion object {
        private const val PLUS_SYMBOL = "+"
        private const val REGEX_PHONE_NUMBER = "[^+#*0-9]"

        fun format(number: String): String {
            val noSymbols = number.replace(REGEX_PHONE_NUMBER.toRegex(), "")
            if (noSymbols.isEmpty()) return noSymbols

            var firstDigitIndex = -1
            for (i in noSymbols.indices) {
                if (Character.isDigit(noSymbols[i])) {
                    firstDigitIndex = i
                    break
                }
            }

            // For example, "+#+*" becomes "#+*".
            if (firstDigitIndex == -1) { // no numbers, only plus symbols and other signs
                return removeAllPlusesExceptLast(noSymbols)
            }

            // For example, "++1 (55)+5" strips to "++155+5" with its first digit at index 2. The
            // prefix becomes "+" and the result is "+1555".
            val prefix = getNumberPrefix(firstDigitIndex, noSymbols)
            val phoneNumberOnly = noSymbols.substring(firstDigitIndex)
                .replace(PLUS_SYMBOL, "")

            return "$prefix$phoneNumberOnly"
        }

        private fun getNumberPrefix(prefixLength: Int, number: String): String {
            if (prefixLength > 0) {
                return number.substring(0, prefixLength - 1)
                    .replace(PLUS_SYMBOL, "") + number[prefixLength - 1]
            }

            return ""
        }

        private fun removeAllPlusesExceptLast(str: String): String {
            var index = -1
            for (i in str.indices.reversed()) {
                if (str[i] == '+') {
                    index = i
                    break
                }
            }

            // Index 0 means the only plus is already first, so the string is returned unchanged.
            if (index > 0) {
                val noPlus = str.substring(0, index).replace(PLUS_SYMBOL, "")
                val last = str.substring(index)
                return noPlus + last
            }

            return str
        }
    }
}
