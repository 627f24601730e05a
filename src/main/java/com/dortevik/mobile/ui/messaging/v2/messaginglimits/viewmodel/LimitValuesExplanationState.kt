/*
 * Either no value breakdown, or the used count, limit and usage percent of a message limit.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

sealed class LimitValuesExplanationState {
    object NotAvailable : LimitValuesExplanationState()
    class MessagesUsageValues(val usage: Int, val limit: Int, val usagePercent: Int) : LimitValuesExplanationState()
}
