/*
 * Names the three presence settings that PresenceOptions can be queried by.
 */
package com.dortevik.android.asl.appconfig.domain.models

enum class PresenceOptionType {
    CHANNELS, DND, MATTERMOST
}
