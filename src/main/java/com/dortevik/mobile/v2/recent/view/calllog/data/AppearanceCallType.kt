/*
 * Lists the call appearances a call-log row can show, each mapped to an icon.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

enum class AppearanceCallType {
    INCOMING,
    OUTGOING,
    MISSED,
    INCOMING_OUTGOING,
    INVALID,
}
