/*
 * Registers ParkingSlotsDialogViewModelImpl in the multibound ViewModel map under its own class
 * key, for ParkingSlotsComponent to supply.
 */
package com.dortevik.mobile.di.call.parking

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModelImpl

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface ParkingSlotsModule {

    @Binds
    @IntoMap
    @ViewModelKey(ParkingSlotsDialogViewModelImpl::class)
    fun bindParkingSlotsDialogViewModel(impl: ParkingSlotsDialogViewModelImpl): ViewModel
}
