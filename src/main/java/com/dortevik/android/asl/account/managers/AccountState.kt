package com.dortevik.android.asl.account.managers

/**
 * State of the current account.
 */
enum class AccountState {
    /** No active account (signed out). */
    NONE,
    /** Signed in, onboarding not finished. */
    NO_ONBOARDING,
    /** Signed in and ready. */
    READY
}
