/*
 * Submits a new email address through AccountPreferencesInteractor off the main thread and reports
 * progress and outcome through LiveData observed by ChangeEmailFragment. Each call posts loading
 * true, waits for the update, posts the success flag, logs the outcome, and then posts loading
 * false.
 */
package com.dortevik.mobile.ui.settings.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangeEmailViewModel : ViewModel() {

    private val serviceManager = ServiceManager.getInstance()
    private val logger: ILoggerManager = serviceManager.getManager("logger") as ILoggerManager
    private val accountPreferencesInteractor = AccountPreferencesInteractor.getInstance()

    val loading = MutableLiveData<Boolean>()
    /**
     * Receives true only for Result.Success; every other result posts false.
     */
    val emailChangeResultLiveData = SingleLiveEvent<Boolean>()
    fun onNewEmailInput(s: String){
        // Runs on Dispatchers.IO, so values are published with postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            val result = accountPreferencesInteractor.updateEmailPreferences(s)
            val isSuccess = result is Result.Success
            // Posted before loading is cleared, so the outcome is queued ahead of the
            // loading-false update.
            emailChangeResultLiveData.postValue(isSuccess)

            // Only Failure logs the UI alert, while logEmailChangeResult logs an analytics event
            // for every outcome.
            if(result is Result.Failure){
                logger.logCSLEventUIAlert("Change Email", "Incorrect email")
            }
            logEmailChangeResult(isSuccess)
            loading.postValue(false)
        }
    }

    private fun logEmailChangeResult(isSuccess: Boolean) {
        if(isSuccess)
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_CHANGED)
        else
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_FAILED)
    }
}
