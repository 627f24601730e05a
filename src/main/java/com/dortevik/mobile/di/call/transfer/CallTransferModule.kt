/*
 * Puts four call-transfer view models into the multibound ViewModel map, each under its own class
 * key. They cover the transfer dialog, attended transfer, the transfer dialpad and the contact
 * picker.
 */
package com.dortevik.mobile.di.call.transfer

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialogViewModelImpl
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialogViewModelImpl
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerViewModelImpl
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadViewModelImpl

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface CallTransferModule {

    /**
     * Keys must stay unique within one component's map, and Dagger rejects a graph at compile time
     * when two installed modules bind the same class key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CallTransferDialogViewModelImpl::class)
    fun bindCallTransferDialogViewModel(impl: CallTransferDialogViewModelImpl): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AttendedTransferDialogViewModelImpl::class)
    fun bindAttendedTransferDialogViewModel(impl: AttendedTransferDialogViewModelImpl): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TransferDialpadViewModelImpl::class)
    fun bindTransferDialpadViewModel(impl: TransferDialpadViewModelImpl): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContactPickerViewModelImpl::class)
    fun bindContactPickerViewModel(impl: ContactPickerViewModelImpl): ViewModel
}
