/*
 * Maps a campaign's status string to one of three states.
 */
package com.dortevik.android.asl.messaging.bulk.domain.model

enum class BulkMessageStatus(val value: String) {
    ACTIVE("active"),
    COMPLETED("completed"),
    DELETED("deleted"),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so any unmatched string becomes ACTIVE.
         */
        fun getFrom(status: String) = values().firstOrNull { it.value == status } ?: ACTIVE
    }
}
