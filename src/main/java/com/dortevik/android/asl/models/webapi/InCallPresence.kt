/*
 * Marks whether a presence is in the default state or in a call.
 */
package com.dortevik.android.asl.models.webapi

enum class InCallPresence {
    Default,
    InCall
}
