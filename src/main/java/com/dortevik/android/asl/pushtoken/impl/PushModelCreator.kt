/*
 * Builds request models for push token registration and for a verification push, sharing OS_NAME
 * as the operating system value.
 */
package com.dortevik.android.asl.pushtoken.impl

import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.models.webapi.PushVerificationModel

internal const val OS_NAME = "Android"

internal interface PushModelCreator {
    fun createPushTokenModel(token: String): PushTokenModel
    fun createPushVerificationModel(): PushVerificationModel
}
