/*
 * Exposes the notification preferences of messaging boxes to the settings screen as LiveData. At
 * construction it collects the messaging settings manager's boxes flow and maps each emission's
 * DID status to an Initial, Success or Error state. getBoxesPreferences asks the manager to load
 * preferences. changeBoxesPreferences chains its coroutine jobs so that each change waits for the
 * one before it. Failures from either call become one-shot dialog effects through handleError.
 */
package com.dortevik.mobile.ui.settings.notifications.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.settings.notifications.viewmodel.NotificationPreferencesState.Initial
import com.dortevik.mobile.ui.settings.notifications.viewmodel.NotificationPreferencesState.Success
import com.dortevik.mobile.viewmodelutils.postValue

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val LOG_TAG = "NotificationPreferencesViewModel:"

class NotificationPreferencesViewModel : ViewModel() {
    /**
     * Holds the last queued preference update, which the next update joins before it runs.
     */
    private var updatePreferencesJob: Job? = null

    /**
     * Declared as read-only LiveData but created mutable, and written through the imported
     * postValue extension.
     */
    val messagingBoxesState: LiveData<NotificationPreferencesState> = MutableLiveData(Initial)
    val loadingState: LiveData<Boolean> = MutableLiveData(false)
    val effectLiveData = SingleLiveEvent<NotificationPreferenceEffect>()

    sealed class NotificationPreferenceEffect {
        object ShowCommonServerErrorDialog : NotificationPreferenceEffect()
        object ShowConnectionErrorDialog : NotificationPreferenceEffect()
    }

    init {
        viewModelScope.launch {
            messagingSettingsManager.boxesState.collect { boxesState ->
                ASLog.d("$LOG_TAG init: collect boxesState = $boxesState")
                // Only NOT_INITIALIZED and SUCCESS are mapped explicitly, and every other status
                // becomes Error.
                when (boxesState.didStatus) {
                    DidsWithStatus.DidStatus.NOT_INITIALIZED -> {
                        messagingBoxesState.postValue(Initial)
                    }
                    DidsWithStatus.DidStatus.SUCCESS -> {
                        // A SUCCESS status with null or empty boxes posts nothing, so observers
                        // keep whatever state they last had.
                        boxesState.boxes.takeIf { !it.isNullOrEmpty() }?.let {
                            messagingBoxesState.postValue(
                                Success(
                                    it,
                                    extractBoxCategoriesInfo(it)
                                )
                            )
                        }
                    }
                    else -> messagingBoxesState.postValue(NotificationPreferencesState.Error)
                }
            }
        }
    }

    /**
     * Returns null when the account manager has no current account.
     */
    fun getBoxIdPrefix(): String? {
        return currentAccount?.accountId
    }

    /**
     * These getters look up the service again on every access instead of caching it.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    fun getBoxesPreferences() {
        viewModelScope.launch {
            loadingState.postValue(true)
            val result = messagingSettingsManager.getBoxPreferences(true)
            if (result is Result.Failure) {
                handleError(result.error)
            }
            // The flag is cleared after the call returns, whether it failed or not.
            loadingState.postValue(false)
        }
    }

    fun changeBoxesPreferences(
        boxId: String,
        smsAlerts: Boolean? = null,
        coworkersAlerts: Boolean? = null
    ) {
        // Read before the field is replaced, so the new job waits for the previous job and not for
        // itself.
        val previousJob = updatePreferencesJob
        updatePreferencesJob = viewModelScope.launch {
            // Let the previous update finish so changes are applied in order
            previousJob?.join()
            val result = messagingSettingsManager.changeBoxPreferences(
                boxId,
                smsAlerts,
                coworkersAlerts
            )
            if (result is Result.Failure) {
                handleError(result.error)
                // Posts the current state again so observers are notified with the last known
                // preferences after a failed change; messagingBoxesState starts as Initial, so the
                // value is not null here.
                messagingBoxesState.postValue(messagingBoxesState.value!!)
            }
        }
    }

    /**
     * An IOError maps to the connection dialog, and every other error maps to the common server
     * dialog.
     */
    private fun handleError(error: Error) {
        effectLiveData.postValue(
            if (error is Error.IOError) NotificationPreferenceEffect.ShowConnectionErrorDialog
            else NotificationPreferenceEffect.ShowCommonServerErrorDialog
        )
    }

    /**
     * Two boxes, one shared and one not, give BoxCategoriesInfo(true, true), and only shared boxes
     * give (true, false).
     */
    private fun extractBoxCategoriesInfo(
        boxes: List<MessagingBoxDomainModel>
    ) = BoxCategoriesInfo(
        boxes.any { it.isShared },
        boxes.any { !it.isShared }
    )
}
