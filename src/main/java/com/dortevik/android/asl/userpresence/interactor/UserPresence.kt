/*
 * Presence states a user can have; EMPTY is the fallback for unknown users.
 */
package com.dortevik.android.asl.userpresence.interactor

enum class UserPresence {
    EMPTY,
    OFFLINE,
    ONLINE,
    DEACTIVATED,
    DO_NOT_DISTURB,
    IN_CALL
}
