/*
 * Maps each presence type to its setting. isEnabled falls back to per-type defaults, and timerMs
 * converts seconds to milliseconds.
 */
package com.dortevik.android.asl.appconfig.domain.models

private fun AppConfig.PresenceOptions.get(type: PresenceOptionType): AppConfig.PresenceSetting? = when (type) {
    PresenceOptionType.CHANNELS -> channels
    PresenceOptionType.DND -> dnd
    PresenceOptionType.MATTERMOST -> mattermost
}

/**
 * If the options or the setting are null, only MATTERMOST defaults to enabled.
 */
fun AppConfig.PresenceOptions?.isEnabled(type: PresenceOptionType): Boolean = this?.get(type)?.let {
    it.enabled
} ?: when (type) {
    PresenceOptionType.CHANNELS -> false
    PresenceOptionType.DND -> false
    PresenceOptionType.MATTERMOST -> true
}

/**
 * Widened to Long before multiplying, e.g. 90 seconds gives 90000.
 */
val AppConfig.PresenceSetting.timerMs: Long
    get() = timerSec.toLong() * 1000
