/*
 * Holds the do-not-disturb state and the primary messaging type as flows, seeded on creation from
 * the current account's DND state and a stored boolean preference. Each setter emits on its own IO
 * coroutine, so callers never wait, and onCleared cancels that scope.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.managers.interfaces.MessagingType
import com.dortevik.android.asl.models.DndState
import com.dortevik.android.asl.models.DndStateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserChoiceFeatureManager: IManager {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Replay is 0, so only collectors present at emission time get a value, and the seed from init
     * is lost if none is collecting yet. One buffer slot with DROP_OLDEST keeps emit from
     * suspending.
     */
    private val dndStateFlow = MutableSharedFlow<DndState>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Starts at Messages and replays the latest value to each new collector.
     */
    private val primaryMessagingTypeFlow = MutableStateFlow(MessagingType.Messages)

    init {
        val accountManager = ServiceManager.instance.getManager("account") as IAccountManager
        setDnd(accountManager.currentAccount?.dndState ?: DndState())

        val preferenceManager = ServiceManager.instance
            .getManager("preference") as IPreferenceManager
        // A missing preference reads as true, which gives Messages, and false gives Chat.
        val value = preferenceManager.getBoolean(MessagingType.preferenceKey(accountManager.currentAccount?.accountId), true)
        changePrimaryMessagingType(if(value) MessagingType.Messages else MessagingType.Chat)
    }

    fun dndStateFlow() = dndStateFlow as Flow<DndState>

    fun dndTurnOn(isTurnedOn: Boolean) {
        this.coroutineScope.launch {
            dndStateFlow
                .emit(DndStateHelper.setEnabled(isTurnedOn))
        }
    }

    fun setDnd(dnd: DndState) {
        this.coroutineScope.launch {
            dndStateFlow
                .emit(dnd)
        }
    }

    fun primaryMessagingChanged() = primaryMessagingTypeFlow as Flow<MessagingType>

    fun changePrimaryMessagingType(type: MessagingType) {
        coroutineScope.launch {
            primaryMessagingTypeFlow.emit(type)
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }

}
