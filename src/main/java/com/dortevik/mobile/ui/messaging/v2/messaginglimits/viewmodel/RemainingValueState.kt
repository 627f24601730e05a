/*
 * Remaining amount: a message count for message limits, or a percent for storage limits.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

sealed class RemainingValueState {
    class SmsCountValue(val count: Int) : RemainingValueState()
    class StoragePercentValue(val percent: Int) : RemainingValueState()
}
