package com.dortevik.mobile.ui.messaging.v2.messaginglimits

import android.content.Context
import com.dortevik.mobile.R

/**
 * Text shown when a message cannot be sent because the monthly message limit is used up.
 */
fun Context.getMonthlyMessageFullUsedLimitText(): String =
    getString(R.string.MonthlyLimitIsFullWarning)

/**
 * Text shown when a message cannot be sent because the daily message limit is used up.
 */
fun Context.getDailyMessageFullUsedLimitText(): String =
    getString(R.string.DailyLimitIsFullWarning)
