/*
 * Holds a limit's usage percent and priority, passed unchanged from the domain model.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitPriority

class LimitProgressState(
    val usagePercent: Int,
    val priority: MessagingLimitPriority
)
