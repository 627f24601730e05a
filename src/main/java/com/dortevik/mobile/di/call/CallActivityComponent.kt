/*
 * Activity-scoped Dagger graph for the call screen and its transfer dialogs and fragments. It
 * builds on a CallSessionComponent given to its factory and adds call view models, transfer
 * bindings, the router and dispatchers. Its inject methods fill the @Inject fields of the five
 * listed screens.
 */
package com.dortevik.mobile.di.call

import com.dortevik.android.asl.v2.di.base.ActivityScope
import com.dortevik.android.asl.v2.di.base.coroutines.DispatcherModule
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent
import com.dortevik.mobile.di.app.RouterModule
import com.dortevik.mobile.di.call.transfer.CallTransferModule
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadFragment
import dagger.Component

@ActivityScope
@Component(
    dependencies = [
        CallSessionComponent::class
    ],
    modules = [
        CallScreenModule::class,
        CallTransferModule::class,
        RouterModule::class,
        DispatcherModule::class
    ]
)
interface CallActivityComponent {
    @Component.Factory
    interface Factory {
        /**
         * The CallSessionComponent is a component dependency, so it must be passed in here.
         */
        fun create(callSessionComponent: CallSessionComponent): CallActivityComponent
    }

    /**
     * Each inject overload fills fields for that exact type only, and all targets share this
     * graph's scoped instances.
     */
    fun inject(callActivity: CallActivity)

    fun inject(callTransferDialog: CallTransferDialog)

    fun inject(attendedTransferDialog: AttendedTransferDialog)

    fun inject(callRouterContactPickerFragment: CallRouterContactPickerFragment)

    fun inject(transferDialpadFragment: TransferDialpadFragment)

}
