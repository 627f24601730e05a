/*
 * Which way a message travelled, with UNKNOWN covering any other case.
 */
package com.dortevik.android.asl.threadmessages.domain

enum class MessageDirection {
    UNKNOWN,
    INCOMING,
    OUTCOMING
}
