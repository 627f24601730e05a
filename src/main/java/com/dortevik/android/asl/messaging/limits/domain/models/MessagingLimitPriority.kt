/*
 * Priority levels that MessagingLimitDomainModel derives from its threshold value.
 */
package com.dortevik.android.asl.messaging.limits.domain.models

enum class MessagingLimitPriority {
    MEDIUM,
    HIGH,
    NONE
}
