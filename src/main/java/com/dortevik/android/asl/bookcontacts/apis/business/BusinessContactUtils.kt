/*
 * Exposes Android's standard email address pattern as a shared constant.
 */
package com.dortevik.android.asl.bookcontacts.apis.business

import android.util.Patterns
import java.util.regex.Pattern

class BusinessContactUtils {
    companion object {
        val PATTERN_EMAIL_ADDRESS: Pattern = Patterns.EMAIL_ADDRESS
    }
}
