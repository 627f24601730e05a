/*
 * Fragment-scoped Dagger component for the parking-slots dialog. It is created from a
 * CallSessionComponent through its factory, and it injects ParkingSlotsFragmentDialog using those
 * session bindings plus ParkingSlotsModule.
 */
package com.dortevik.mobile.di.call.parking

import com.dortevik.android.asl.v2.di.base.FragmentScope
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent
import com.dortevik.mobile.ui.parkingslots.view.ParkingSlotsFragmentDialog

import dagger.Component

@FragmentScope
@Component(
    modules = [ParkingSlotsModule::class],
    dependencies = [CallSessionComponent::class]
)
interface ParkingSlotsComponent {
    @Component.Factory
    interface Factory {
        fun create(callSessionComponent: CallSessionComponent): ParkingSlotsComponent
    }

    fun inject(parkingSlotsFragmentDialog: ParkingSlotsFragmentDialog)
}
