/*
 * Names the two actions, decline or answer, that a call can have pending.
 */
package com.dortevik.callmanager

enum class PendingAction {
    DECLINE, ANSWER
}
