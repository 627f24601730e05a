@file:JvmName("AccountPreferencesJobs")

package com.dortevik.mobile.ui.settings

import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.AccPrefsBasicEvent
import com.dortevik.android.asl.events.AccPrefsCallForwardingEvent
import com.dortevik.android.asl.events.UpdateEmailEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/*
 * The account-preference requests of the Java preference and profile screens, which wait for the
 * result as an event on the bus: each runs the account-preferences interactor off the main thread
 * and posts the event the screen subscribes to.
 */

private val jobScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** Reads the voicemail preferences from the server; the result comes as an AccPrefsVoicemailEvent. */
@Suppress("UnusedReceiverParameter")
fun IAccountPreferencesManager.getVoicemailPreferencesAsync() {
    jobScope.launch {
        AccountPreferencesInteractor.getInstance().getVoicemailPreferences(silent = false)
    }
}

/**
 * Reads the profile (name, e-mail) from the server into the stored basic preferences and posts
 * them as an [AccPrefsBasicEvent]; on a failure the stored ones are posted with the error.
 */
fun IAccountPreferencesManager.getBasicPreferencesAsync() {
    jobScope.launch {
        val result = AccountPreferencesInteractor.getInstance().getProfilePreferences().toJobResult()
        ServiceManager.getInstance().eventBus.post(AccPrefsBasicEvent(getBasicPreferencesLocal(), result))
    }
}

/**
 * Changes the account e-mail on the server and locally; the result comes as an [UpdateEmailEvent]
 * with the new e-mail, or after a failure with the stored one, which the screen shows again.
 */
fun IAccountPreferencesManager.updateEmailAsync(email: String) {
    jobScope.launch {
        val result = AccountPreferencesInteractor.getInstance().updateEmailPreferences(email).toJobResult()
        val shownEmail = if (result.isSuccess) email else getBasicPreferencesLocal().email
        ServiceManager.getInstance().eventBus.post(UpdateEmailEvent(shownEmail, result))
    }
}

/**
 * Reads the call forwarding preferences from the server; they come as an
 * [AccPrefsCallForwardingEvent], after a failure with the stored ones.
 */
@Suppress("UnusedReceiverParameter")
fun IAccountPreferencesManager.getAllCallForwardingPreferencesAsync() {
    jobScope.launch {
        postCallForwarding(AccountPreferencesInteractor.getInstance().getCallForwardingPreferences())
    }
}

/**
 * Saves the call forwarding preferences on the server and locally; the saved ones, or after a
 * failure the stored ones, come as an [AccPrefsCallForwardingEvent].
 */
@Suppress("UnusedReceiverParameter")
fun IAccountPreferencesManager.updateCallForwardingPreferencesAsync(model: CallForwardingPreferencesModel) {
    jobScope.launch {
        postCallForwarding(AccountPreferencesInteractor.getInstance().updateCallForwardingPreferences(model))
    }
}

/** A copy of the preferences, so a request sends them as they are now. */
fun CallForwardingPreferencesModel.copyOf(): CallForwardingPreferencesModel = copy()

private fun postCallForwarding(result: Result<CallForwardingPreferencesModel>) {
    val model = when (result) {
        is Result.Success -> result.data
        is Result.Failure -> result.cachedData
    }
    ServiceManager.getInstance().eventBus.post(
        AccPrefsCallForwardingEvent(ArrayList(listOfNotNull(model)), result.toJobResult())
    )
}

private fun Result<*>.toJobResult(): JobResult<Any> = JobResult<Any>().also { jobResult ->
    when (this) {
        is Result.Success -> jobResult.isSuccess = true
        is Result.Failure -> {
            jobResult.isSuccess = false
            jobResult.isIoError = error == Error.IOError
            jobResult.errorMessage = (error as? NetworkError)?.message
        }
    }
}
