/*
 * Contract for logging a user in with number, extension and password, emitting the result
 * asynchronously as a Single.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.models.webapi.AuthenticateResult

import io.reactivex.Single

interface AuthorizeInteractor {

    fun authorizeUser(phoneNumber: String, extension: String, password: String): Single<AuthenticateResult>
}
