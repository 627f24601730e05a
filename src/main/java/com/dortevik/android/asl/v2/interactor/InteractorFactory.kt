/*
 * Assembles interactors by hand, building a fresh set of dependencies on every call; the storage
 * manager comes from the ServiceManager singleton, and both web API clients are built here with
 * their interceptors.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.v2.formatter.PhoneNumberFormatter
import com.dortevik.android.asl.v2.mapper.UsernameMapper
import com.dortevik.android.asl.v2.network.api.AuthWebApi
import com.dortevik.android.asl.v2.network.api.KazooWebApi
import com.dortevik.android.asl.v2.network.interceptor.AccessTokenInterceptor
import com.dortevik.android.asl.v2.network.interceptor.LocaleInterceptor

import javax.inject.Inject

class InteractorFactory @Inject constructor() {

    fun createAccountInteractor(): AccountInteractor {
        val phoneNumberFormatter = createPhoneNumberFormatter()
        // The cast throws if the manager registered under "model_storage" is not a
        // ModelStorageManager.
        val storageManager = ServiceManager.getInstance().getManager("model_storage")
                as ModelStorageManager

        return AccountInteractorImpl(phoneNumberFormatter, storageManager)
    }

    fun createAuthorizeInteractor(): AuthorizeInteractor {
        val localInterceptor = LocaleInterceptor()
        val accessTokenInterceptor = AccessTokenInterceptor()
        // One LocaleInterceptor instance is shared by both clients, but only the kazooApi client
        // carries AccessTokenInterceptor, so the login request goes out without it.
        val authApi = AuthWebApi(listOf(localInterceptor))
        val kazooApi = KazooWebApi(arrayListOf(localInterceptor, accessTokenInterceptor))
        val usernameMapper  = UsernameMapper()

        return AuthorizeInteractorImpl(
                authApi,
                kazooApi,
                usernameMapper
        )
    }

    private fun createPhoneNumberFormatter(): PhoneNumberFormatter {
        return PhoneNumberFormatter()
    }

}
