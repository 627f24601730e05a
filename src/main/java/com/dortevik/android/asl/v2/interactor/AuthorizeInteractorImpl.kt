/*
 * Logs a user in through authApi, stores the returned access token, then fetches the account's
 * numbers through kazooApi and combines them with the login response into an AuthenticateResult.
 * The whole chain is one Single subscribed on the IO scheduler, so nothing runs until a caller
 * subscribes.
 */
package com.dortevik.android.asl.v2.interactor

import android.util.Log

import com.dortevik.android.asl.managers.AbsWebAPIManager
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.models.webapi.KazooAuthUserModel
import com.dortevik.android.asl.models.webapi.KazooAuthUserResponseModel
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel
import com.dortevik.android.asl.v2.mapper.UsernameMapper
import com.dortevik.android.asl.v2.mapper.toMD5Hash
import com.dortevik.android.asl.v2.network.api.AuthWebApi
import com.dortevik.android.asl.v2.network.api.KazooWebApi

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class AuthorizeInteractorImpl(
    private val authApi: AuthWebApi,
    private val kazooApi: KazooWebApi,
    private val mapper: UsernameMapper
) : AuthorizeInteractor {

    override fun authorizeUser(phoneNumber: String, extension: String, password: String): Single<AuthenticateResult> {
        val authRequest = KazooAuthUserModel().apply {
            // Credentials are the MD5 hash of extension and password joined by a colon, e.g.
            // extension 101 and password pw hash "101:pw".
            data.credentials = "$extension:$password".toMD5Hash()
            data.phoneNumber = mapper.toUsername(phoneNumber)
        }

        // An error from authorizeUser ends the chain before any token is stored.
        return authApi.authorizeUser(authRequest)
                .flatMap { authUserResponse ->
                    val accessToken = authUserResponse.authToken
                    Log.d("AuthDbg", "access token received")

                    val serviceManager = ServiceManager.getInstance()
                    val webApiM = serviceManager.getManager("web_api") as AbsWebAPIManager
                    // The token is stored before getNumbers is called; InteractorFactory gives
                    // kazooApi an AccessTokenInterceptor, which authApi lacks.
                    ApiTokenStore.saveAccessToken(accessToken, "123", false)

                    val accountId = authUserResponse.data.accountId
                    // Zip waits for the numbers request; the result takes the SPN number,
                    // accountId as both second and fourth arguments, and ownerId from the login
                    // response. A missing spn throws IllegalStateException inside the zipper,
                    // which surfaces as an error from the Single.
                    return@flatMap Single.zip(
                            kazooApi.getNumbers(accountId),
                            Single.just(authUserResponse),
                            BiFunction<OomaPhoneNumbersSpnModel, KazooAuthUserResponseModel, AuthenticateResult> { numbers, _ ->
                                return@BiFunction AuthenticateResult(
                                        numbers.data?.phoneNumbers?.spn
                                                ?: throw IllegalStateException("No phone number in the numbers response"),
                                        accountId,
                                        "ooma",
                                        accountId,
                                        authUserResponse.data.ownerId
                                )
                            }
                    )
                }
                .subscribeOn(Schedulers.io())
    }

}
