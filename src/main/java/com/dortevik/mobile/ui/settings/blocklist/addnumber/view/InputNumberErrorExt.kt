/*
 * Turns an InputNumberError into its localized message, giving null when there is no error, as
 * render expects.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.view

import android.content.Context
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel.InputNumberError

fun InputNumberError?.getMessage(context: Context): String? =
    this?.let {
        context.getString(
            when (this) {
                InputNumberError.COMPANY_NUMBER -> R.string.CompanyContactsCantBeBlocked
                InputNumberError.SHARED_NUMBER -> R.string.SharedContactsCantBeBlocked
                InputNumberError.ALREADY_BLOCKED -> R.string.BlocklistPreferencesAddNumberErrorBlockedNumber
            }
        )
    }
