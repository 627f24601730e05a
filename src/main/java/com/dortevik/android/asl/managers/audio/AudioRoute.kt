package com.dortevik.android.asl.managers.audio

/**
 * Represents current audio route value
 */
@Suppress("EnumEntryName")
enum class AudioRoute {
    ROUTE_BLUETOOTH,
    ROUTE_EARPIECE,
    ROUTE_WIRED_HEADSET,
    ROUTE_WIRED_OR_EARPIECE,
    ROUTE_SPEAKER,
    /**
     * INVALID is the only entry without the ROUTE_ prefix.
     */
    INVALID,
}
