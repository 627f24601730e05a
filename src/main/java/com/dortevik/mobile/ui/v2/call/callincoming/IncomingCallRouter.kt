/*
 * Wraps baseRouter with the three moves the incoming-call flow needs: showing the incoming-call
 * fragment, opening the active-call screen and finishing the current activity.
 */
package com.dortevik.mobile.ui.v2.call.callincoming

import androidx.appcompat.app.AppCompatActivity
import com.dortevik.mobile.R
import com.dortevik.mobile.di.app.BaseRouterImpl
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.v2.call.callincoming.view.IncomingCallFragment
import com.dortevik.mobile.utilities.NotificationUtils
import javax.inject.Inject

class IncomingCallRouter @Inject constructor(private val baseRouter: BaseRouterImpl) {

    /**
     * Hands the activity and fragment factory to baseRouter. Every other method here goes through
     * baseRouter, so this must run first.
     */
    fun init(activity: AppCompatActivity, fragmentFactory: AbstractFragmentFactory) {
        baseRouter.init(activity, fragmentFactory)
    }

    fun showIncomingCallScreen() {
        val fragment = IncomingCallFragment.newInstance()
        baseRouter.showFragment(R.id.fragment_container, fragment, "incoming_call_fragment_tag")
    }

    fun navigateToActiveCallScreen() {
        // The extra set to true marks this launch as coming from the incoming-call notification.
        baseRouter.startActivity(NotificationUtils.getCallScreenClass(), mapOf("extra_from_incoming_call_notif_flag" to true))
    }

    fun closeIncomingCallScreen() {
        baseRouter.finishActivity()
    }

}
