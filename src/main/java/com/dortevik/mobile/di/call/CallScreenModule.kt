/*
 * Adds CallViewModel to the multibound ViewModel map under its class key, so a factory reading
 * that map can create it.
 */
package com.dortevik.mobile.di.call

import androidx.lifecycle.ViewModel
import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.call.CallViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface CallScreenModule {
    @Binds
    @IntoMap
    @ViewModelKey(CallViewModel::class)
    fun bindCallViewModel(viewModel: CallViewModel): ViewModel
}
