/*
 * Keeps app widgets in step with the account. subscribeToAccountChanges launches an IO-dispatcher
 * coroutine that collects the account manager's currentAccountState and redraws every placed
 * widget on each emitted state. Only one collecting job is kept: subscribing again cancels the
 * earlier one, and clearSubscription cancels it and drops the reference.
 */
package com.dortevik.mobile.appwidget

import android.content.Context

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val LOG_TAG = "AppWidgetEventListener:"

class AppWidgetEventListener(context: Context) {
    /**
     * The application context is kept because it is used from the coroutine long after the
     * constructor returns.
     */
    private val appContext = context.applicationContext

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var accountListenJob: Job? = null

    fun subscribeToAccountChanges() {
        // Cancelling first stops repeated subscribe calls from stacking collectors that would each
        // redraw on every state change.
        accountListenJob?.cancel()
        accountListenJob = coroutineScope.launch {
            ASLog.d("$LOG_TAG: subscribeToAccountChanges: start collecting current account state")
            val serviceManager = ServiceManager.getInstance()
            val accountManager = serviceManager.getManager("account") as IAccountManager
            // The job keeps running here until the flow completes or accountListenJob is
            // cancelled.
            accountManager.currentAccountState.collect { currentAccountState: IAccountManager.AccountState ->
                ASLog.d("$LOG_TAG:current acc state changed to $currentAccountState")
                OomaAppWidgetManager.updateWidget(appContext)
            }
        }
    }

    fun clearSubscription() {
        ASLog.d("$LOG_TAG: clearSubscription: stop collecting current account state")
        accountListenJob?.cancel()
        accountListenJob = null
    }
}
