/*
 * Collapses the five Mattermost states into the app's UserPresence values, so the finer Mattermost
 * distinctions are lost after mapping.
 */
@file:JvmName("MattermostUserPresenceKt")

package com.dortevik.android.asl.userpresence.manager

import com.dortevik.android.asl.userpresence.interactor.UserPresence

internal fun MattermostUserPresence.toUserPresence(): UserPresence = when (this) {
    MattermostUserPresence.DEACTIVATED -> UserPresence.DEACTIVATED
    MattermostUserPresence.OFFLINE -> UserPresence.OFFLINE
    // Do-not-disturb counts as offline and away counts as online.
    MattermostUserPresence.DO_NOT_DISTURB -> UserPresence.OFFLINE
    MattermostUserPresence.AWAY -> UserPresence.ONLINE
    MattermostUserPresence.ONLINE -> UserPresence.ONLINE
}
