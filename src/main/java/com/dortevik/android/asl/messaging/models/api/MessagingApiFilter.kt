/*
 * Filter choices for messaging API calls, each paired with a fixed string value.
 */
package com.dortevik.android.asl.messaging.models.api

enum class MessagingApiFilter(val value: String) {
    ALL("all"),
    NON_EMPTY_THREADS("non_empty_threads")
}
