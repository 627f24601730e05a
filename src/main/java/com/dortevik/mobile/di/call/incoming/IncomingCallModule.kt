/*
 * Contributes two incoming-call view models to a Dagger multibound ViewModel map, each keyed by
 * the class named in its ViewModelKey.
 */
package com.dortevik.mobile.di.call.incoming

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationViewModel
import com.dortevik.mobile.v2.call.callincoming.viewmodel.IncomingCallViewModelImpl

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface IncomingCallModule {

    @Binds
    @IntoMap
    @ViewModelKey(IncomingCallViewModelImpl::class)
    fun bindIncomingCallViewModel(impl: IncomingCallViewModelImpl): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(IncomingCallNotificationViewModel::class)
    fun bindIncomingCallNotificationViewModel(viewModel: IncomingCallNotificationViewModel): ViewModel
}
