/*
 * Sealed result, so a when over it can be exhaustive: Completed, TooManyKazooDevices with account
 * and user ids, or Failure wrapping an Error.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import com.dortevik.android.asl.errorhandling.domain.Error

sealed class RegistrationState {
    object Completed : RegistrationState()
    class TooManyKazooDevices(val accountId: String, val userId: String) : RegistrationState()
    class Failure(val error: Error) : RegistrationState()
}
