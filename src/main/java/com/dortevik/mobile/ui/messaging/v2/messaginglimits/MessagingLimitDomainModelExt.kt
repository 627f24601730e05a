/*
 * Turns a messaging limit domain model into UI values for its name and description, then resolves
 * those values to localized strings through a Context. Each getter branches on the limit type, and
 * the description also depends on isFullUsed. A message limit that is fully used carries
 * EXTRA_SMS_COAST, and a storage limit below full carries usagePercent; the other two cases carry
 * no data.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits

import android.content.Context
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.LimitDescription
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.LimitName

/**
 * Both getDescription and getMessageFullUsedLimitText pass this into MessageFullUsed, so the two
 * render the same value.
 */
const val EXTRA_SMS_COAST = 0.0095f

/**
 * For example, a STORAGE limit not fully used with usagePercent 80 yields StorageUsage(80).
 */
fun MessagingLimitDomainModel.getDescription(): LimitDescription {
    return when (type) {
        MessagingLimitType.MESSAGES -> {
            if (isFullUsed) {
                LimitDescription.MessageFullUsed(EXTRA_SMS_COAST)
            } else {
                LimitDescription.MessageUsage
            }
        }
        MessagingLimitType.STORAGE -> {
            if (isFullUsed) {
                LimitDescription.StorageFullUsed
            } else {
                LimitDescription.StorageUsage(usagePercent)
            }
        }
    }
}

/**
 * Variants that carry data supply it as the string's format argument.
 */
fun LimitDescription.getText(context: Context): String {
    return when (this) {
        LimitDescription.MessageUsage -> context.getString(
            R.string.MessageLimitNearMaxDescription
        )
        is LimitDescription.MessageFullUsed -> context.getString(
            R.string.MessageLimitFullUsageDescription,
            extraSmsCoast
        )
        is LimitDescription.StorageUsage -> context.getString(
            R.string.StorageLimitUsedPercentDescription,
            usagePercent
        )
        LimitDescription.StorageFullUsed -> context.getString(
            R.string.StorageLimitIsFullDescription
        )
    }
}

/**
 * Both `when` expressions must be exhaustive, so a new MessagingLimitType needs a branch here and
 * in getDescription.
 */
fun MessagingLimitDomainModel.getLimitName(): LimitName {
    return when (type) {
        MessagingLimitType.MESSAGES -> LimitName.MESSAGE_USAGE
        MessagingLimitType.STORAGE -> LimitName.MESSAGE_STORAGE
    }
}

fun LimitName.getText(context: Context): String {
    return when (this) {
        LimitName.MESSAGE_USAGE -> context.getString(
            R.string.MessageUsage
        )
        LimitName.MESSAGE_STORAGE -> context.getString(
            R.string.MessageStorage
        )
    }
}

/**
 * Builds the fully used message text without needing a domain model.
 */
fun getMessageFullUsedLimitText(context: Context): String {
    return LimitDescription.MessageFullUsed(EXTRA_SMS_COAST).getText(context)
}
