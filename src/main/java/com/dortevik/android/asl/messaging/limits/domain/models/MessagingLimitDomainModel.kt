/*
 * Models one messaging quota as a limit and an amount used, and derives percentages, the remaining
 * amount, a warning threshold and a priority from those two numbers. It implements Parcelable by
 * hand: writeToParcel writes the type name, then limit, then used, and CREATOR reads them back in
 * that same order.
 */
package com.dortevik.android.asl.messaging.limits.domain.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.min

/**
 * Warning thresholds in percent; thresholdValue checks them from highest to lowest.
 */
private const val THRESHOLD_VALUE_FULL = 100
private const val THRESHOLD_VALUE_SECOND = 90
private const val THRESHOLD_VALUE_FIRST = 80

data class MessagingLimitDomainModel(
    val type: MessagingLimitType,
    val limit: Int,
    val used: Int
): Parcelable {
    /**
     * Example: used 45 with limit 50 gives 90, which maps to THRESHOLD_VALUE_SECOND and MEDIUM
     * priority.
     */
    val usagePercent get() = toPercentOf(this.used, this.limit)
    /**
     * Never negative; usagePercent is already capped at 100.
     */
    val remainPercent get() = if (100 - usagePercent >= 0) 100 - usagePercent else 0

    /**
     * Clamped to 0 when used exceeds limit.
     */
    val remainValue get() = if (limit - used >= 0) limit - used else 0
    val thresholdValue
        get() = if (usagePercent >= THRESHOLD_VALUE_FULL) THRESHOLD_VALUE_FULL
        else if (usagePercent >= THRESHOLD_VALUE_SECOND) THRESHOLD_VALUE_SECOND
        else if (usagePercent >= THRESHOLD_VALUE_FIRST) THRESHOLD_VALUE_FIRST
        else null

    val priority get() = when(thresholdValue) {
        THRESHOLD_VALUE_FULL -> MessagingLimitPriority.HIGH
        THRESHOLD_VALUE_FIRST, THRESHOLD_VALUE_SECOND -> MessagingLimitPriority.MEDIUM
        else -> MessagingLimitPriority.NONE
    }
    val isFullUsed get() = thresholdValue == THRESHOLD_VALUE_FULL
    /**
     * Returns 0 when either value is zero, which avoids dividing by zero. The result is truncated,
     * so 79.9 becomes 79, and it is capped at 100.
     */
    private fun toPercentOf(thisValue: Int, totalValue: Int) = if (thisValue != 0 && totalValue != 0) {
        min((thisValue.toDouble() / totalValue * 100).toInt(), 100)
    } else {
        0
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(limit)
        parcel.writeInt(used)
    }

    /**
     * Reads must follow the write order. valueOf throws on an unknown type name, and the !! throws
     * on a null string.
     */
    companion object CREATOR : Parcelable.Creator<MessagingLimitDomainModel> {
        override fun createFromParcel(parcel: Parcel) = MessagingLimitDomainModel(
            type = MessagingLimitType.valueOf(parcel.readString()!!),
            limit = parcel.readInt(),
            used = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<MessagingLimitDomainModel>(size)
    }
}
