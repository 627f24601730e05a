/*
 * Checks a dialed number and places a call once the needed runtime permissions are held. makeCall
 * launches a main-thread coroutine that runs isCallAvailable. That check routes emergency numbers,
 * tests the network, rejects short or isolated-extension numbers and rejects anonymous numbers.
 * Separators are then stripped, and the number's prefix decides whether caller ID is blocked.
 * makeCallWithCheckPermissions picks a permission set from the calling preference and either calls
 * at once or leaves the call to PermissionChangedListener. Managers are looked up from
 * ServiceManager on every access, and mainScope is the only state the class holds.
 */
package com.dortevik.mobile.utilities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.PhoneNumberUtils
import androidx.appcompat.app.AppCompatActivity
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.events.PermissionNeedShowExplanationEvent
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.NetworkError
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.MaterialDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class AbsCallHelper {

    /**
     * The scope runs on the main dispatcher because the checks launched in it show dialogs on the
     * activity.
     */
    private val mainScope = CoroutineScope(Job() + Dispatchers.Main)

    fun makeCall(activity: AppCompatActivity?, formattedNumber: String) {
        // A null activity returns silently, but a non-null activity that is not a BaseActivity
        // makes this cast throw, so callers must pass a BaseActivity or null.
        val baseActivity = activity as BaseActivity? ?: return
        mainScope.launch {
            // isCallAvailable suspends because it reads the account's local voicemail boxes, so
            // the call is placed only after that lookup finishes.
            if (isCallAvailable(baseActivity, formattedNumber)) {
                (if (ContactUtils.isPhoneNumber(formattedNumber)) {
                    PhoneNumberUtils.stripSeparators(formattedNumber)
                } else {
                    formattedNumber
                })?.let { makeCallWithCheckPermissions(baseActivity, it, isAnonymousCall(it)) }
                    ?: run {
                        ASLog.e("The argument formattedNumber must be not nullable")
                    }
            }
        }
    }

    /**
     * The block prefix is tested first. It comes from CallHelper, or is "*67" when that is null,
     * so "*675551234" is anonymous and "*825551234" is not. A number with neither prefix follows
     * the account-wide outbound caller-ID setting.
     */
    private fun isAnonymousCall(plainNumber: String): Boolean {
        return when {
            plainNumber.startsWith(CallHelper.getBlockCallerIdPrefix() ?: ANONYMOUS_BLOCK_PREFIX)
                -> true
            plainNumber.startsWith(ANONYMOUS_UNBLOCK_PREFIX) -> false
            else -> CallHelper.isBlockOutboundCallerID()
        }
    }

    /**
     * These getters do not cache anything: each access asks ServiceManager again, and the cast
     * fails if the manager registered under a key has another type.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val voicemailsManager: VoicemailsManager
        get() = serviceManager.getManagerV2("voicemails_manager") as VoicemailsManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    /** Checks permissions before making a call. */
    open fun makeCallWithCheckPermissions(
        activity: BaseActivity,
        sipNumber: String,
        isAnonymousCall: Boolean,
    ) {
        val context = activity.applicationContext
        // The missed-calls permission notification is cleared first because the user is now being
        // handled through the in-app permission flow.
        NotificationsController.cancelMissedCallsPermissionNotification(context)
        val permissionRequest = getPermissionRequest()
        val request = SipCallRequest(sipNumber, isAnonymousCall)
        // The listener holds only the mandatory permissions, so a later recheck can still place
        // the call when the optional contacts permissions were refused.
        val permissionListener = PermissionChangedListener(
            activity = activity,
            permissions = permissionRequest.mandatoryPermissions,
            callRequest = request
        )
        // All permissions, optional ones included, are checked together. When they are already
        // granted the call is placed here; otherwise it is placed only from the listener's
        // callback.
        if (activity.permissionsChecker.checkSelfPermission(
                permissionRequest.allPermissions.toTypedArray(),
                MAKE_CALL_PERMISSION_REQUEST_ID,
                permissionListener
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            request.makeCall()
        }
    }

    private suspend fun isCallAvailable(activity: AppCompatActivity, formattedNumber: String): Boolean {
        // Emergency numbers skip every other check and are handed to CallHelper; returning false
        // keeps makeCall from dialing them a second time.
        if (ContactUtils.isEmergencyNumber(formattedNumber)) {
            CallHelper.getInstance().handleEmergencyNumber(activity, formattedNumber)
            return false
        }
        // Check network status
        if (!checkNetworkStatus()) {
            return false
        }
        // The full format is used only for the extension test below, while the length test uses
        // the number as passed in.
        val fullFormattedNumber = AbsPhoneNumberFormatter.formatNumber(
            formattedNumber,
            AbsPhoneNumberFormatter.NumberFormat.FULL
        )
        val configuration = configurationManager.configuration
        val isIsolatedExtensionEnabled =
            configuration != null && configuration.isIsolatedExtensionEnabled &&
                    ContactUtils.isExtension(fullFormattedNumber)
        val isPersonalVmBoxNumber = isPersonalVmBoxNumber(formattedNumber)
        // A personal voicemail box number is exempt from the length and isolated-extension rules.
        // With a box numbered "12", "12" passes; any other two-digit number fails, since 2 is
        // below 3.
        if (!isPersonalVmBoxNumber &&
            (formattedNumber.length < CALL_NUMBER_MIN_LENGTH || isIsolatedExtensionEnabled)
        ) {
            showShortNumberMessageDialog(activity)
            loggerManager.logCSLEventUIAlert(
                R.string.UnableToMakeCall,
                R.string.ShortNumberMessage
            )
            return false
        }
        // The anonymous-number test runs only after the length test has passed, so a short
        // anonymous number gets the short-number dialog instead.
        if (ContactUtils.isAnonymousNumber(formattedNumber)) {
            showAnonymousCallUnavailableDialog(activity)
            return false
        }
        return true
    }

    private suspend fun isPersonalVmBoxNumber(phoneNumber: String): Boolean {
        // With no current account there are no boxes to match, so the number is treated as not a
        // voicemail box.
        val account = accountManager.currentAccount ?: return false
        // The "**" prefix is removed before comparing, so both "**12" and "12" match box "12".
        return voicemailsManager.getLocalVmBoxes(account.login, account.extension).any {
            it.vmBoxNumber == phoneNumber.removePrefix("**")
        }
    }

    /**
     * This method is open so subclasses can replace the check. A failure posts an event to the bus
     * instead of showing UI here, and airplane mode is reported as a separate error from a plain
     * lack of network.
     */
    open fun checkNetworkStatus(): Boolean {
        val networkError: NetworkError
        // Check internet connection
        if (!connectivityManager.isNetworkAvailable()) {
            networkError = if (connectivityManager.isAirplaneModeEnabled()) {
                NetworkError.AIRPLANE_CONNECTION_ERROR
            } else {
                NetworkError.NO_NETWORK_CONNECTION_ERROR
            }
            ServiceManager.getInstance().eventBus.post(WebRequestConnErrEvent(networkError))
            return false
        }
        return true
    }

    private fun getPermissionRequest(): PermissionRequest {
        // Any calling preference other than VOIP uses the cellular permission set.
        return if (accountPreferencesManager.cellularConfigLocal.callingPreference == CellularConfig.CallingPreference.VOIP) {
            PermissionRequest.VoIPPermissionRequest
        } else {
            PermissionRequest.CellularPermissionRequest
        }
    }

    private fun showAnonymousCallUnavailableDialog(activity: AppCompatActivity) {
        val dialogTitle = activity.getString(R.string.UnableToMakeCall)
        val dialogMessage = activity.getString(R.string.AnonymousNumberMessage)
        val okButton = activity.getString(R.string.Close)
        MaterialDialogFragment.createDialog(dialogTitle, dialogMessage, okButton, null, null)
            .show(activity.supportFragmentManager)
    }

    private fun showShortNumberMessageDialog(activity: AppCompatActivity) {
        val dialogTitle = activity.getString(R.string.UnableToMakeCall)
        val dialogMessage = activity.getString(R.string.ShortNumberMessage)
        val okButton = activity.getString(R.string.Close)
        MaterialDialogFragment.createDialog(dialogTitle, dialogMessage, okButton, null, null)
            .show(activity.supportFragmentManager)
    }

    sealed class PermissionRequest(
        val optionalPermissions: List<String>?,
        val mandatoryPermissions: List<String>
    ) {
        /**
         * A new list is built on each access, with the optional permissions placed before the
         * mandatory ones.
         */
        val allPermissions: List<String>
            get() {
                val permissions = ArrayList<String>()
                optionalPermissions?.let { permissions.addAll(it) }
                permissions.addAll(mandatoryPermissions)
                return permissions
            }

        /**
         * As an object, this reads the feature flag and SDK level once, when it is first used. The
         * contacts permissions are dropped when personal contacts are hidden, and Android 12 (S)
         * and later also require READ_PHONE_NUMBERS.
         */
        object CellularPermissionRequest : PermissionRequest(
            optionalPermissions = if (!isEnabled(AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS))
                listOf(
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS
                ) else null,
            mandatoryPermissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                listOf(
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
                )
            else listOf(
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS
            )
        )

        object VoIPPermissionRequest : PermissionRequest(
            optionalPermissions = null,
            mandatoryPermissions = listOf(*PermissionsChecker.getVoipCallMandatoryPermissions())
        )
    }

    private class PermissionChangedListener(
        val activity: BaseActivity,
        val permissions: List<String>,
        val callRequest: CallRequest
    ) : PermissionsChecker.OnPermissionChanged {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>?,
            isAllPermissionsGranted: Boolean
        ) {
            // Callbacks carrying another request code are ignored, so this listener reacts only to
            // the call-permission request.
            if (requestCode == MAKE_CALL_PERMISSION_REQUEST_ID) {
                // The call still goes ahead when only the optional contacts permissions were
                // denied; otherwise an event asks the UI to explain why the permissions are
                // needed.
                if (isAllPermissionsGranted || isMandatoryPermissionsGranted(activity)) {
                    callRequest.makeCall()
                } else {
                    ServiceManager.getInstance().eventBus.post(PermissionNeedShowExplanationEvent())
                }
            }
        }

        fun isMandatoryPermissionsGranted(activity: BaseActivity): Boolean {
            // Only the current grant state is checked, so no listener is passed
            return activity.permissionsChecker.checkSelfPermission(
                    permissions.toTypedArray(),
                    false,
                    MAKE_CALL_PERMISSION_REQUEST_ID,
                    null
                ) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        /**
         * This code ties the permission result back to the call request in
         * onRequestPermissionsResult.
         */
        private const val MAKE_CALL_PERMISSION_REQUEST_ID = 2342
        private const val CALL_NUMBER_MIN_LENGTH = 3

        /**
         * This constant is protected so subclasses can share the fallback block prefix used when
         * CallHelper supplies none.
         */
        protected const val ANONYMOUS_BLOCK_PREFIX = "*67"

        private const val ANONYMOUS_UNBLOCK_PREFIX = "*82"
    }
}
