/*
 * Dagger module that binds the call interactor and notification controller interfaces to their
 * implementations for CallSessionComponent.
 */
package com.dortevik.android.asl.v2.di.callsession

import com.dortevik.android.asl.sip.CallNotificationController
import com.dortevik.android.asl.sip.CallNotificationControllerImpl
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.sip.interactor.CallInteractorImpl
import com.dortevik.android.asl.v2.di.base.CallSessionScope

import dagger.Binds
import dagger.Module

@Module
interface CallSessionModule {

    /**
     * CallSessionScope makes each binding a single instance per component, so repeated getters on
     * one component return the same object.
     */
    @Binds
    @CallSessionScope
    fun bindCallInteractor(impl: CallInteractorImpl): CallInteractor

    @Binds
    @CallSessionScope
    fun bindCallNotificationController(impl: CallNotificationControllerImpl): CallNotificationController
}
