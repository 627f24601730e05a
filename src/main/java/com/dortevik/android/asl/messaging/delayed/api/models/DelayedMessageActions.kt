/*
 * Delayed-message actions, each paired with the string sent as its wire value.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

internal enum class DelayedMessageActions(val action: String) {

    SEND_NOW("send_now")
}
