/*
 * Registers OutgoingActiveCallViewModelImpl in the multibound ViewModel map under its own class
 * key, for any component that installs this module.
 */
package com.dortevik.mobile.di.call.outgoingactive

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel.OutgoingActiveCallViewModelImpl

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface OutgoingActiveCallModule {

    @Binds
    @IntoMap
    @ViewModelKey(OutgoingActiveCallViewModelImpl::class)
    fun bindOutgoingActiveCallViewModel(impl: OutgoingActiveCallViewModelImpl): ViewModel
}
