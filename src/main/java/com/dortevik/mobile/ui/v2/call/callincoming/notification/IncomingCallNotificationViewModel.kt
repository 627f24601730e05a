/*
 * Decides when the incoming-call screen should go away. From creation it subscribes to
 * call-session changes, and on each change or screen start it reads the current call list. With no
 * actual call it closes the screen; with actual calls but none ringing it opens the active-call
 * screen and then closes. Otherwise it leaves the screen up. After navigating it disposes its
 * subscription, so later emissions no longer drive the router.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.notification

import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.isActual
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class IncomingCallNotificationViewModel @Inject constructor(private val router: IncomingCallRouter) : ViewModel() {

    companion object {
        private const val LOG_TAG = "IncomingCallNotificaionViewModel: "
    }

    private val serviceManager = ServiceManager.getInstance()
    /**
     * Managers are looked up by key and cast, so a wrong type fails with ClassCastException when
     * the view model is constructed.
     */
    private val callManager = serviceManager.getManager("call") as ICallManager
    private val mediaManager = serviceManager.getManager("audio") as IMediaManager

    private val disposables = CompositeDisposable()

    init {
        // Subscribing in init means updates arrive from the moment the factory creates the view
        // model.
        subscribeToCallState()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun onScreenStart() {
        val calls: List<CallInfoContaiter> = callManager.calls
        navigateToScreen(calls)
    }

    /**
     * The result goes back to dispatchKeyEvent, where true consumes the volume key.
     */
    fun onKeyVolumePressed() = mediaManager.onRingerVolumeChanged()

    private fun subscribeToCallState() {
        ASLog.d("$LOG_TAG subscribeToCallState")
        // An error is only logged. In RxJava an error ends the stream, after which only
        // onScreenStart still triggers checks.
        disposables.add(callManager
                .callSessionsObservable
                .startWith(callManager.callSessionInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val calls: List<CallInfoContaiter> = callManager.calls
                    navigateToScreen(calls)
                }, { e ->
                    ASLog.e("$LOG_TAG${e.localizedMessage}", e)
                }))
    }

    private fun navigateToScreen(calls: List<CallInfoContaiter>) {
        ASLog.d("$LOG_TAG navigateToScreen: calls = $calls")
        when {
            // For example, an empty list has no actual call, so this branch closes the screen.
            calls.none(CallInfoContaiter::isActual) -> {
                ASLog.d("$LOG_TAG navigateToScreen: none isActual(), closeIncomingCallScreen")
                router.closeIncomingCallScreen()
                disposables.dispose()
            }
            // This is reached only when some call is actual. If one is still ringing, neither
            // branch matches and the screen stays.
            calls.none(CallInfoContaiter::isRinging) -> {
                ASLog.d("$LOG_TAG navigateToScreen: none isRinging(), navigateToActiveCallScreen")
                router.navigateToActiveCallScreen()
                // The call screen is opened before this one is finished.
                router.closeIncomingCallScreen()
                disposables.dispose()
            }
        }
    }

}
