/*
 * Pairs a login result with a flag saying whether help should be shown.
 */
package com.dortevik.android.asl.login.interactors

import com.dortevik.android.asl.models.LoginResult

data class LoginResultContainer(
        val loginResult: LoginResult,
        val needShowHelp: Boolean
)
