package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.ICallLogsManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerEmitter
import com.dortevik.android.asl.managers.interfaces.ICountersManagerObserver
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class CountersManager : IManager, ICountersManagerObserver, ICountersManagerEmitter {

    private val callLogsManager : ICallLogsManager  = ServiceManager.getInstance().getManager("calllogs") as ICallLogsManager
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val voicemailCountFlow = MutableStateFlow(0)
    private val missedCallsFlow = MutableStateFlow(callLogsManager.missedCallsCount)
    private val faxesFlow = MutableStateFlow(0)
    private val recordsFlow = MutableStateFlow(0)
    private val chatsFlow = MutableStateFlow(0L)

    init {
        val prefManager = ServiceManager.getInstance().getManager("preference") as IPreferenceManager
        val faxCount = prefManager.getInteger("key_unread_faxes_count", 0)
        newFaxes(faxCount)
    }

    override fun newVoicemails(count : Int) {
        coroutineScope.launch {
            voicemailCountFlow.emit(count)
        }
    }

    override val unreadVoicemailsCount: Flow<Int>
        get() = voicemailCountFlow

    override fun missedCalls(count: Int) {
        coroutineScope.launch {
            missedCallsFlow.emit(count)
        }
    }

    override val missedCallsCount: Flow<Int> get() = missedCallsFlow

    override fun newFaxes(count: Int) {
        coroutineScope.launch {
            faxesFlow.emit(count)
        }
    }

    override val faxesCount: Flow<Int> get() = faxesFlow

    override val chatsCount: Flow<Long> get() = chatsFlow

    override fun newRecords(count: Int) {
        coroutineScope.launch {
            recordsFlow.emit(count)
        }
    }

    override fun unreadChatCount(count: Long) {
        coroutineScope.launch {
            chatsFlow.emit(count)
        }
    }

    override val recordsCount: Flow<Int>
        get() = recordsFlow

    override fun onCleared() {
        coroutineScope.cancel()
    }
}
