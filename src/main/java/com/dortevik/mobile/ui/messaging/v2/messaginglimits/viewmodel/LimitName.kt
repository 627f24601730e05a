/*
 * Identifies which of the two limits, messages or storage, a screen is titled for.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

enum class LimitName {
    MESSAGE_USAGE,
    MESSAGE_STORAGE
}
