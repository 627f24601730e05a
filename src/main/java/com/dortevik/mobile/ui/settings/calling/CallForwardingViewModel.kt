/*
 * Keeps a screen's call-forwarding settings in a private model that is loaded and saved through
 * the account-preferences interactor on IO coroutines. After each load or save, the model is
 * copied into LiveData fields with postValue. The public load and update methods each take one
 * Mutex, so changes made in quick succession apply to the model one at a time. Init fetches the
 * account's direct numbers to build the validation strategy, and until that strategy exists
 * callForwardingEnabled is posted as false.
 */
package com.dortevik.mobile.ui.settings.calling

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.validationstrategy.IValidationStrategy
import com.dortevik.mobile.utilities.validationstrategy.CallForwardValidationStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CallForwardingViewModel : ViewModel() {

    private val interactor = AccountPreferencesInteractor.getInstance()
    /**
     * Stays null until the direct-numbers request in init succeeds or fails with
     * UnavailableFeatureError; any other failure leaves it null.
     */
    var callForwadValidationStrategy: IValidationStrategy? = null
        private set

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = (serviceManager.getManager("account") as IAccountManager)

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    val countryCode: String?
        get() = appConfigManager.appConfig?.country?.countryKey

    /**
     * Starts as a fresh model from the interactor and is replaced by whatever the server returns
     * on a load or a save.
     */
    private var mCallForwardingModel = interactor.createCallForwardingPreferences()
    private val modelMutex = Mutex()
    val loading = MutableLiveData(false)
    val chosenNumber = MutableLiveData("")
    val callForwardingEnabled = MutableLiveData(false)
    val externalNumber = MutableLiveData("")
    val keyPressOnAnswerEnabled = MutableLiveData(false)

    val error = MutableLiveData<Error>()

    fun requestCallForwardingPreferences() {
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            // Holding the lock across the fetch stops an update from writing into the model while
            // the loaded copy replaces it; a successful result with null data leaves both the
            // model and the LiveData unchanged.
            modelMutex.withLock { when (val result = interactor.getCallForwardingPreferences()) {
                is Result.Success -> {
                    if (result.data != null) {
                        mCallForwardingModel = result.data as CallForwardingPreferencesModel
                        updateDataFromModel()
                    }
                }
                is Result.Failure -> {
                    error.postValue(result.error)
                }
            } }
            loading.postValue(false)
        }
    }

    fun updateExternalNumber(externalNum:String){
        viewModelScope.launch(Dispatchers.IO) { modelMutex.withLock {
            mCallForwardingModel.externalNumber = externalNum
            // The post that follows the save also runs when the save was skipped or failed, so the
            // screen shows the local change in those cases too.
            updateCallForwardingPrefs()
            updateDataFromModel()
        } }
    }

    fun updateCallForwardingEnabled(isEnabled:Boolean){
        viewModelScope.launch(Dispatchers.IO) { modelMutex.withLock {
            mCallForwardingModel.isRingExternalNumber = isEnabled
            updateCallForwardingPrefs()
            updateDataFromModel()
        } }
    }

    fun updateKeyPressOnAnswer(isExtendedPrompt: Boolean){
        viewModelScope.launch(Dispatchers.IO) { modelMutex.withLock {
            mCallForwardingModel.isExtendedPrompt = isExtendedPrompt
            updateCallForwardingPrefs()
            updateDataFromModel()
        } }
    }


    private suspend fun updateCallForwardingPrefs() {
        // Forwarding can't be saved as enabled without a target number
        if (TextUtils.isEmpty(mCallForwardingModel.externalNumber) && mCallForwardingModel.isRingExternalNumber)
            // The model keeps the change even when nothing is sent; for example, enabling with an
            // empty number sends nothing, and a later updateExternalNumber("123") saves the number
            // and the enabled flag together.
            return;

        when (val result = interactor.updateCallForwardingPreferences(mCallForwardingModel)) {
            is Result.Success -> {
                val data = result.data
                if (data != null) {
                    // The returned copy replaces the local one, so the LiveData shows what the
                    // server returned rather than what was sent.
                    mCallForwardingModel = data
                    updateDataFromModel()
                }
            }
            is Result.Failure -> {
                error.postValue(result.error)
            }
        }

    }

    private fun updateDataFromModel() {
        // With no number in the model, chosenNumber keeps its last value, at first the account
        // number posted in init.
        if (!mCallForwardingModel.number.isNullOrEmpty()) {
            chosenNumber.postValue(mCallForwardingModel.number)
        }
        callForwardingEnabled.postValue(mCallForwardingModel.isRingExternalNumber && callForwadValidationStrategy != null)
        // When forwarding is off, externalNumber and keyPressOnAnswerEnabled keep their last
        // posted values instead of being cleared.
        if (mCallForwardingModel.isRingExternalNumber) {
            externalNumber.postValue(mCallForwardingModel.externalNumber)
            keyPressOnAnswerEnabled.postValue(mCallForwardingModel.isExtendedPrompt)
        }
    }

    companion object {
        const val EXTRA_CALL_FORWARD_KEY =
            "EXTRA_CALL_FORWARD_KEY"
        const val BUNDLE_CALL_FORWARD_CHANGE_NUMBER =
            "BUNDLE_CALL_FORWARD_CHANGE_NUMBER"
    }

    init {
        // This seeds the chosen number; a later load replaces it only if the model carries a
        // non-empty number.
        chosenNumber.postValue(interactor.getAccountNumber())
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            when (val result = accountManager.getDirectNumbers()) {
                is Result.Success -> {
                    // Missing data gives empty lists, so a strategy is still built.
                    val directNumbers = result.data?.ownDirectNumbers ?: emptyList()
                    val accountDirectNumbers = result.data?.accountDirectNumbers ?: emptyList()

                    callForwadValidationStrategy =
                            CallForwardValidationStrategy(directNumbers, accountDirectNumbers)
                    // Posts again from the current model, because a load that finished earlier
                    // computed callForwardingEnabled while the strategy was still null.
                    updateDataFromModel()
                }
                is Result.Failure -> {
                    // An unavailable-feature error still gets a strategy with empty lists, so
                    // forwarding can show as enabled; any other failure is only logged.
                    if (result.error is Error.UnavailableFeatureError) {
                        callForwadValidationStrategy = CallForwardValidationStrategy(
                            emptyList(),
                            emptyList()
                        )
                        updateDataFromModel()
                    }
                    ASLog.d("Can't get account's direct numbers.")
                }
            }
            loading.postValue(false)
        }
    }

}
