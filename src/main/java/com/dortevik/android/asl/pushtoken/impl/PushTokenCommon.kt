/*
 * Sends push tokens to the web API, obtains a Firebase messaging token and keeps one boolean
 * preference, "push_proxy_reg", that records whether registration succeeded. The managers are
 * looked up through ServiceManager on every access. updatePushTokenRegistered ties that flag to
 * PushRegistrationHelper: storing true cancels proxy registration and storing false starts it.
 * generatePushToken turns Firebase's callback into a suspend call that yields null on failure.
 */
package com.dortevik.android.asl.pushtoken.impl

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.pushtoken.registration.PushRegistrationHelper
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PushTokenCommon {
    companion object {

        @JvmStatic
        @Throws(NetworkException::class, IOException::class)
        fun registerPushTokenInOoma(tokenModel: PushTokenModel, account: AccountModel) {
            // NetworkException and IOException from the web API are not caught here. They reach
            // the caller, which decides how to react.
            webAPIManager.registerPushToken(tokenModel, account)
        }

        @JvmStatic
        fun verifyPushTokenInOoma() {
            val model = PushModelCreatorFactory.creator.createPushVerificationModel()
            // Verification failures of any kind are logged and swallowed, so this method never
            // throws to its caller.
            try {
                webAPIManager.verifyPushNotifications(model)
            } catch (e: Exception) {
                ASLog.e("PushTokenImpl: error occurred during verifying the token of push notifications .", e)
            }
        }

        @Throws(NetworkException::class, IOException::class)
        fun unregisterPushTokenInOoma(tokenModel: PushTokenModel, accountId: String, deviceId: String) {
            webAPIManager.unregisterPushToken(tokenModel, accountId, deviceId)
        }

        @JvmStatic
        suspend fun generatePushToken(): PushTokenModel? = suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The result is read only after isSuccessful, because reading the result of a
                    // failed Task throws. The continuation is resumed exactly once, on either
                    // branch.
                    val token = task.result
                    continuation.resume(PushModelCreatorFactory.creator.createPushTokenModel(token))
                } else {
                    ASLog.e("PushTokenImpl: error when token is retreiving", task.exception)
                    continuation.resume(null)
                }
            }
        }

        @JvmStatic
        fun resetPushTokenRegistered() {
            // Removing the key makes isPushTokenRegistered fall back to its default of false.
            preferencesManager.removeKey("push_proxy_reg")
        }

        @JvmStatic
        fun updatePushTokenRegistered(context: Context, isRegistered: Boolean) {
            // The flag is stored first. A true value then cancels pending proxy registration, and
            // false starts it again. For example, a failed send stores false and schedules proxy
            // registration.
            preferencesManager.putBoolean("push_proxy_reg", isRegistered)
            if (isRegistered) {
                PushRegistrationHelper.cancelPushProxyRegistration(context)
            } else {
                PushRegistrationHelper.startPushProxyRegistration(context)
            }
        }

        @JvmStatic
        fun isPushTokenRegistered(): Boolean {
            return preferencesManager.getBoolean("push_proxy_reg", false)
        }

        /**
         * Both getters resolve the manager again on each access. A manager registered under the
         * key with another type makes the cast throw ClassCastException.
         */
        private val webAPIManager: WebAPIManager
            get() = ServiceManager.getInstance().getManager("web_api") as WebAPIManager
        private val preferencesManager: IPreferenceManager
            get() = ServiceManager.getInstance().getManager("preference") as IPreferenceManager
    }
}
