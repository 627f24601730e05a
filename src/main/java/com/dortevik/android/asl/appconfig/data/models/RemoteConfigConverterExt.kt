/*
 * Maps the deserialized RemoteConfig sections onto their AppConfig domain models, one extension
 * per section. Only the main server addresses pass through normalizeUrl; websocket URLs, the
 * redirect URI and all other values are passed on as received.
 */
package com.dortevik.android.asl.appconfig.data.models

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.v2.mapper.normalizeUrl

/**
 * A null section gives null rather than a default object, so absent IAM settings stay absent in
 * AppConfig.
 */
internal fun RemoteConfig.Iam?.toAppConfigIam(): AppConfig.Iam? {
    return this?.let {
        AppConfig.Iam(
            apiServerAddress = apiServerAddress.normalizeUrl(),
            redirectUri = redirectUri,
            clientId = clientId
        )
    }
}

internal fun RemoteConfig.Chats?.toAppConfigChats(): AppConfig.Chats? {
    return this?.let {
        AppConfig.Chats(
            mattermostServerUrl = mattermostServerUrl.normalizeUrl(),
            mattermostWebsocketUrl = mattermostWebsocketUrl,
        )
    }
}

/**
 * Unlike IAM and chats, this receiver is non-null, so the Kazoo section must be present before
 * conversion.
 */
internal fun RemoteConfig.Kazoo.toAppConfigKazoo(): AppConfig.Kazoo {
    return run {
        AppConfig.Kazoo(
            url = url.normalizeUrl(),
            websocketUrl = websocketUrl,
        )
    }
}

/**
 * Each setting's timer value is passed on as timerSec; the three settings are mapped alike.
 */
internal fun RemoteConfig.PresenceOptions.toAppConfigPresenceOptions(): AppConfig.PresenceOptions {
    return run {
        AppConfig.PresenceOptions(
            channels = AppConfig.PresenceSetting(enabled = channels.enabled, timerSec = channels.timer),
            dnd = AppConfig.PresenceSetting(enabled = dnd.enabled, timerSec = dnd.timer),
            mattermost = AppConfig.PresenceSetting(enabled = mattermost.enabled, timerSec = mattermost.timer),
        )
    }
}

internal fun RemoteConfig.ParkingSlots.toAppConfigParkingSlots(): AppConfig.ParkingSlots {
    return run {
        AppConfig.ParkingSlots(
            firstSlot = firstSlot,
            slotsCount = slotsCount,
        )
    }
}

/**
 * Only the blackhole timer is carried over, renamed from blackholeTimer to blackhole.
 */
internal fun RemoteConfig.Timers.toAppConfigTimers(): AppConfig.Timers {
    return run {
        AppConfig.Timers(
            blackhole = blackholeTimer
        )
    }
}
