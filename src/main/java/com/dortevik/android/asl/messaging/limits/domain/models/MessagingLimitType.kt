/*
 * Quota kinds; enum names are written into parcels and restored by name.
 */
package com.dortevik.android.asl.messaging.limits.domain.models

enum class MessagingLimitType {

    MESSAGES,
    STORAGE
}
