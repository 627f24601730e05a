/*
 * Exposes the current account's do-not-disturb state as a flow and passes DND changes on to the
 * account preferences manager. On creation it starts a main-dispatcher coroutine that emits the
 * current account's stored state, if there is one, and then relays every state from the user
 * choice feature manager's flow. Managers are looked up by string key from the ServiceManager
 * singleton on each call rather than kept in fields. The Result-returning methods act on the
 * current account and yield Result.Failure(Error.LogoutError) when there is none. onCleared must
 * be called to stop the relay coroutine.
 */
package com.dortevik.android.asl.home

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.UserChoiceFeatureManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.DndPeriod
import com.dortevik.android.asl.models.DndState
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.jcc.types.CLTypes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DndInteractor {

    private val serviceManager: ServiceManager = ServiceManager.getInstance()
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * replay = 1 gives a new collector the latest state at once, and DROP_OLDEST means emit never
     * suspends because older values are discarded instead.
     */
    private val mutableDndStateFlow = MutableSharedFlow<DndState>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val dndStateFlow: Flow<DndState> = mutableDndStateFlow

    init {
        // Captured at construction so that a NullPointerException raised later inside the
        // coroutine can be reported together with where this interactor was created.
        val stackTrace = ASLog.getStackTrace()
        coroutineScope.launch {
            try {
                getCurrentAccount()?.let {
                    mutableDndStateFlow.emit(it.dndState)
                }

                // collect suspends until the scope is cancelled, so this relay runs for the whole
                // life of the interactor.
                getUserChoiceFeatureManager().dndStateFlow()
                    .collect {
                        mutableDndStateFlow.emit(it)
                    }
            } catch (e: NullPointerException) {
                // Rethrow with the app init state and the stack trace captured at creation
                throw RuntimeException("InitState ${ApplicationInitializer.getInitState()} \n StackTrace $stackTrace", e)
            }
        }
    }

    private fun getAccountPreferencesManager(): IAccountPreferencesManager {
        return (serviceManager.getManager("account_prefs") as IAccountPreferencesManager)
    }

    private fun getAccountManager(): IAccountManager {
        return (serviceManager.getManager("account") as IAccountManager)
    }

    private fun getLoggerManager(): ILoggerManager {
        return (serviceManager.getManager("logger") as ILoggerManager)
    }

    private fun getUserChoiceFeatureManager(): UserChoiceFeatureManager {
        return (serviceManager.getManagerV2("user_choice_feature_manager") as UserChoiceFeatureManager)
    }

    private fun getCurrentAccount(): AccountModel? {
        return getAccountManager().currentAccount
    }

    fun changeDnd() {
        getCurrentAccount()?.let {
            // The new value is the inverse of the locally stored state, so enabled true becomes
            // false, and that same value is logged. The flow is not updated directly here.
            val isEnabled = !it.dndState.enabled
            getAccountPreferencesManager().updateDndMode(isEnabled, it)
            logDndMode(isEnabled)
        }
    }

    fun onCleared() {
        // After cancellation the shared flow keeps its last replayed state but receives no further
        // updates.
        coroutineScope.cancel()
    }

    fun changeDndPeriod(period: Long?, periodName: DndPeriod): Result<DndState> {
        return getCurrentAccount()?.let {
            getAccountPreferencesManager().updateKazooDeviceDnd(
                period,
                periodName,
                it
            )
        } ?: Result.Failure(Error.LogoutError)
    }

    /**
     * Turning the period off sends a null period together with DndPeriod.OFF.
     */
    fun disableDndPeriod(): Result<DndState> {
        return getCurrentAccount()?.let {
            getAccountPreferencesManager().updateKazooDeviceDnd(
                null,
                DndPeriod.OFF,
                it
            )
        } ?: Result.Failure(Error.LogoutError)
    }

    fun getDndTimePeriod(): Result<DndState> {
        return getCurrentAccount()?.let {
            getAccountPreferencesManager().getKazooDeviceDnd(it)
        } ?: Result.Failure(Error.LogoutError)
    }

    fun getDndStateLocally(): DndState {
        // Unlike the Result methods, a missing account gives a default DndState() rather than a
        // failure.
        return getCurrentAccount()?.dndState ?: DndState()
    }

    private fun logDndMode(dndMode: Boolean) {
        // Maps the boolean to a switched-on or switched-off UI event under the DND category.
        getLoggerManager().logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_DND,
            if (dndMode) CLTypes.GaAction.GA_DND_SWITCHED_ON else CLTypes.GaAction.GA_DND_SWITCHED_OFF
        )
    }

}
