/*
 * Fragment-scoped Dagger component for the outgoing and active call screen. Its factory takes a
 * CallSessionComponent, and the component adds OutgoingActiveCallModule to that session's exposed
 * bindings to inject OutgoingActiveCallFragment.
 */
package com.dortevik.mobile.di.call.outgoingactive

import com.dortevik.android.asl.v2.di.base.FragmentScope
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent
import com.dortevik.mobile.v2.call.calloutgoingactive.view.OutgoingActiveCallFragment

import dagger.Component

@FragmentScope
@Component(
    modules = [OutgoingActiveCallModule::class],
    dependencies = [CallSessionComponent::class]
)
interface OutgoingActiveCallComponent {
    @Component.Factory
    interface Factory {
        fun create(callSessionComponent: CallSessionComponent): OutgoingActiveCallComponent
    }

    fun inject(fragment: OutgoingActiveCallFragment)
}
