/*
 * Converts between this module's call types and the Android Telecom values. Call end reasons
 * become a DisconnectCause for disconnected or failed connections, and AudioRoute is mapped both
 * ways to CallAudioState route integers so the call manager can read and set a connection's audio
 * route.
 */
@file:JvmName("TelecomTypesConverterKt")

package com.dortevik.android.asl.sip.telecom

import android.telecom.CallAudioState
import android.telecom.DisconnectCause
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.audio.AudioRoute.INVALID
import com.dortevik.android.asl.managers.audio.AudioRoute.ROUTE_BLUETOOTH
import com.dortevik.android.asl.managers.audio.AudioRoute.ROUTE_EARPIECE
import com.dortevik.android.asl.managers.audio.AudioRoute.ROUTE_SPEAKER
import com.dortevik.android.asl.managers.audio.AudioRoute.ROUTE_WIRED_HEADSET
import com.dortevik.android.asl.managers.audio.AudioRoute.ROUTE_WIRED_OR_EARPIECE

/**
 * A null reason passes the code 0, and any reason not listed below keeps DisconnectCause.UNKNOWN;
 * the other fields of the DisconnectCause stay empty.
 */
fun getDisconnectCause(endCallReason: EndCallReason?): DisconnectCause = DisconnectCause(
    endCallReason?.run {
        var localDisconnectCause = DisconnectCause.UNKNOWN
        when (endCallReason) {
            EndCallReason.REJECTED -> localDisconnectCause = DisconnectCause.REJECTED
            EndCallReason.ERROR -> localDisconnectCause = DisconnectCause.ERROR
            EndCallReason.REMOTE -> localDisconnectCause = DisconnectCause.REMOTE
            EndCallReason.LOCAL -> localDisconnectCause = DisconnectCause.LOCAL
        }
        localDisconnectCause
    } ?: 0
)

/**
 * Every enum value is covered, so adding an AudioRoute value without a branch here stops this from
 * compiling; INVALID maps to INVALID_AUDIO_ROUTE.
 */
fun AudioRoute.getAudioRoute(): Int = when (this) {
    ROUTE_BLUETOOTH -> CallAudioState.ROUTE_BLUETOOTH
    ROUTE_EARPIECE -> CallAudioState.ROUTE_EARPIECE
    ROUTE_WIRED_HEADSET -> CallAudioState.ROUTE_WIRED_HEADSET
    ROUTE_WIRED_OR_EARPIECE -> CallAudioState.ROUTE_WIRED_OR_EARPIECE
    ROUTE_SPEAKER -> CallAudioState.ROUTE_SPEAKER
    INVALID -> INVALID_AUDIO_ROUTE
}

/**
 * The reverse mapping used when reading a connection's audio state; combined or unknown route
 * bits, for example 0, fall through to INVALID.
 */
fun Int.getAudioRoute(): AudioRoute = when (this) {
    CallAudioState.ROUTE_BLUETOOTH -> ROUTE_BLUETOOTH
    CallAudioState.ROUTE_EARPIECE -> ROUTE_EARPIECE
    CallAudioState.ROUTE_WIRED_HEADSET -> ROUTE_WIRED_HEADSET
    CallAudioState.ROUTE_WIRED_OR_EARPIECE -> ROUTE_WIRED_OR_EARPIECE
    CallAudioState.ROUTE_SPEAKER -> ROUTE_SPEAKER
    else -> INVALID
}
