/*
 * Dagger component under CallSessionScope that builds CallSessionModule's bindings and exposes the
 * call interactor and notification controller.
 */
package com.dortevik.android.asl.v2.di.callsession

import com.dortevik.android.asl.sip.CallNotificationController
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.v2.di.base.CallSessionScope

import dagger.Component

@CallSessionScope
@Component(
    modules = [
        CallSessionModule::class
    ]
)
interface CallSessionComponent {
    fun getCallInteractor(): CallInteractor

    fun getCallNotificationController(): CallNotificationController

    /**
     * Takes no arguments, and each create() call starts a component with fresh scoped instances.
     */
    @Component.Factory
    fun interface Factory {
        fun create(): CallSessionComponent
    }
}
