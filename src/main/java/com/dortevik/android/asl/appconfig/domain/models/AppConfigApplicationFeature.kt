/*
 * Enumerates application-level feature switches, from custom sounds and ringtones to hiding
 * personal contacts.
 */
package com.dortevik.android.asl.appconfig.domain.models

enum class AppConfigApplicationFeature {
    SHOW_CUSTOM_NODE_IN_RELEASE,
    CUSTOM_NOTIFICATIONS_SOUNDS,
    CUSTOM_RINGTONES,
    PUSH_USE_ALWAYS_PROD_REGISTRATION,
    LOAD_APP_IMAGES_FROM_STORAGE,
    HIDE_PERSONAL_CONTACTS
}
