/*
 * Five presence states as reported by the Mattermost source.
 */
package com.dortevik.android.asl.userpresence.manager

internal enum class MattermostUserPresence {
    DEACTIVATED,
    OFFLINE,
    AWAY,
    ONLINE,
    DO_NOT_DISTURB,
}
