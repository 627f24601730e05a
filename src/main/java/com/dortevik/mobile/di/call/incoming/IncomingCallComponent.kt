/*
 * Dagger component for the incoming-call screen, built once per call session. Its factory takes a
 * CallSessionComponent and reuses the bindings it exposes. It adds the view-model bindings from
 * IncomingCallModule and injects either the notification activity or the fragment.
 */
package com.dortevik.mobile.di.call.incoming

import com.dortevik.android.asl.v2.di.base.ActivityScope
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity
import com.dortevik.mobile.v2.call.callincoming.view.IncomingCallFragment

import dagger.Component

@ActivityScope
@Component(
    modules = [IncomingCallModule::class],
    dependencies = [CallSessionComponent::class]
)
interface IncomingCallComponent {
    @Component.Factory
    interface Factory {
        fun create(callSessionComponent: CallSessionComponent): IncomingCallComponent
    }

    fun inject(incomingCallActivity: IncomingCallNotificationActivity)

    fun inject(incomingCallFragment: IncomingCallFragment)
}
