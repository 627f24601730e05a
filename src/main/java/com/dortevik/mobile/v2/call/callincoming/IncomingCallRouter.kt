/*
 * Wraps BaseRouterImpl with the three moves an incoming call needs: placing the incoming-call
 * fragment, opening the active call screen and finishing the host activity. init hands the
 * activity to baseRouter, and the activity calls it before asking for the fragment.
 */
package com.dortevik.mobile.v2.call.callincoming

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.di.base.ActivityScope
import com.dortevik.mobile.R
import com.dortevik.mobile.di.app.BaseRouterImpl
import com.dortevik.mobile.notifications.callnotifications.CallNotifications
import com.dortevik.mobile.v2.call.callincoming.view.IncomingCallFragment

import javax.inject.Inject

private const val LOG_TAG = "IncomingCallRouter:"

@ActivityScope
class IncomingCallRouter @Inject constructor(private val baseRouter: BaseRouterImpl) {

    fun init(activity: AppCompatActivity) {
        baseRouter.init(activity)
    }

    fun showIncomingCallScreen() {
        ASLog.d("$LOG_TAG showIncomingCallScreen")
        baseRouter.showFragment(R.id.fragment_container, IncomingCallFragment.newInstance(), "incoming_call_fragment_tag")
    }

    /**
     * NEW_TASK with SINGLE_TOP reuses the call screen if it is already on top instead of stacking
     * another copy, and the boolean extra marks the launch as coming from the incoming-call
     * notification.
     */
    fun navigateToActiveCallScreen() {
        ASLog.d("$LOG_TAG navigateToActiveCallScreen")
        baseRouter.startActivity(CallNotifications.getCallScreenClass(),
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                mapOf("extra_from_incoming_call_notif_flag" to true))
    }

    /**
     * Finishes whichever activity was passed to init.
     */
    fun closeIncomingCallScreen() {
        ASLog.d("$LOG_TAG closeIncomingCallScreen")
        baseRouter.finishActivity()
    }
}
