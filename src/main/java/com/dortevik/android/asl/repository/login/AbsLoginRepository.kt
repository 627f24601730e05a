/*
 * Base for login repositories that holds the executor and auth data source given by subclasses,
 * plus a Retrofit auth service built from the configured server URL, and turns web API login
 * failures into Result values. loginWebApi asks for an access token, and on failure
 * parseWepApiError maps the exception. A non-HTTP error becomes ExceptionHandler's result. An HTTP
 * error body is parsed with Gson, first as ErrorsArrayResponse and then as ErrorResponse, and its
 * status goes through handleError.
 */
package com.dortevik.android.asl.repository.login

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.WebApiExecuter
import com.dortevik.android.asl.managers.web.AuthRetrofitService
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.webapi.data.AuthDataSource
import com.dortevik.android.asl.webapi.data.ErrorResponse
import com.dortevik.android.asl.webapi.data.ErrorsArrayResponse
import com.dortevik.android.asl.webapi.domain.WebApiLoginError
import com.dortevik.asl.main.mattermost.infrastructure.Serializer

import kotlin.coroutines.cancellation.CancellationException
import kotlin.io.readText

import retrofit2.HttpException

abstract class AbsLoginRepository(
    val webApiExecuter: WebApiExecuter,
    private val webApiLoginSource: AuthDataSource
) : LoginRepository {
    /**
     * The lookup is lazy, so it runs on first use rather than at construction.
     */
    protected val webApiManager: WebAPIManager by lazy {
        ServiceManager.getInstance().getManager("web_api") as WebAPIManager
    }

    private val gson: Gson by lazy { Serializer.getGsonBuilder().create() }

    /**
     * This is built during construction, so the app config is read then. It is a var, so
     * subclasses can replace it.
     */
    protected var authService = createRetrofitService(getDefaultWebUrl())

    private fun createRetrofitService(url: String): AuthRetrofitService =
        WebAPIHelper.getInstance().getRetrofit(url)
            .create(AuthRetrofitService::class.java)

    private fun getDefaultWebUrl(): String {
        val configManager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
        // A missing link anywhere in the config chain gives an empty URL.
        return configManager.appConfig?.server?.kazoo?.url ?: ""
    }

    override suspend fun loginWebApi(login: String, extension: String, password: String): Result<Unit> =
        try {
            webApiLoginSource.getAccessToken(login, password, extension)
            Result.Success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            parseWepApiError(e)
        }

    private fun parseWepApiError(e: Exception): Result<Unit> {
        // This result is the fallback whenever the error body cannot be read into a known shape.
        val parseApiErrorSubscriber = ExceptionHandler.handle(e)
        if (e !is HttpException) {
            return Result.Failure(parseApiErrorSubscriber)
        }
        // A missing response or body gives "", which Gson parses to null, so it ends in the
        // fallback Failure.
        val errorBodyRaw = e.response()?.errorBody()?.charStream()?.readText() ?: ""
        ASLog.d("parseWepApiError errorBodyRaw: $errorBodyRaw")
        return try {
            // If the errors field is present, the status and errorMessage are used, and otherwise
            // the body is parsed again as a single ErrorResponse. Malformed JSON lands in the
            // catch below.
            val errorsArrayResponse: ErrorsArrayResponse? = gson.fromJson(errorBodyRaw, ErrorsArrayResponse::class.java)
            if (errorsArrayResponse == null) {
                Result.Failure(parseApiErrorSubscriber)
            } else if (errorsArrayResponse.errors != null) {
                handleError(errorsArrayResponse.status, errorsArrayResponse.errorMessage)
            } else {
                val errorResponse = gson.fromJson(errorBodyRaw, ErrorResponse::class.java)
                handleError(errorResponse.status, errorResponse.error)
            }
        } catch (e: JsonSyntaxException) {
            Result.Failure(parseApiErrorSubscriber)
        }
    }

    /**
     * For example, a body with status 401 gives WebApiUnauthorizedError, 400 gives
     * WebApiAccountLockedError and 500 gives WebApiOtherError, each with the message.
     */
    private fun handleError(errorCode: Int, message: String): Result.Failure<Unit> =
        Result.Failure(
            when (errorCode) {
                401 -> WebApiLoginError.WebApiUnauthorizedError(message)
                400 -> WebApiLoginError.WebApiAccountLockedError(message)
                else -> WebApiLoginError.WebApiOtherError(message)
            }
        )
}
