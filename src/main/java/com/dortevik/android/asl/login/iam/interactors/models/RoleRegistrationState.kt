/*
 * Outcome of registering a role. It is either completed, failed with an error, or blocked by too
 * many Kazoo devices.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import com.dortevik.android.asl.errorhandling.domain.Error

sealed class RoleRegistrationState {
    object Completed : RoleRegistrationState()
    class Failure(val error: Error) : RoleRegistrationState()
    /**
     * Carries the account and user ids so the caller can act on the device limit.
     */
    class TooManyKazooDevices (val accountId: String, val userId: String) : RoleRegistrationState()
}
