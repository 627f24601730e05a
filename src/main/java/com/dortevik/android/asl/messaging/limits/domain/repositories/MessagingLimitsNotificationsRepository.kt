/*
 * Contract for storing notification state for each quota type. It records when a warning was shown
 * for a given threshold value, and which limit value is stored as the banner's hidden value. A
 * null return means nothing is stored, and clear is meant to reset all of it.
 */
package com.dortevik.android.asl.messaging.limits.domain.repositories

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType

interface MessagingLimitsNotificationsRepository {

    fun getNotificationShownTimeForValue(type: MessagingLimitType, value: Int): Long?
    fun saveNotificationShownTimeForValue(type: MessagingLimitType, value: Int, timestamp: Long)

    fun getBannerHiddenLimitValue(type: MessagingLimitType): Int?
    fun saveBannerHiddenLimitValue(type: MessagingLimitType, value: Int?)
    fun clear()
}
