/*
 * Registers ContactDetailsViewModel in the multibound ViewModel map under its own class key, for
 * ContactDetailsComponent.
 */
package com.dortevik.mobile.di.contactdetails

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface ContactDetailsModule {

    @Binds
    @IntoMap
    @ViewModelKey(ContactDetailsViewModel::class)
    fun bindContactDetailsViewModel(impl: ContactDetailsViewModel): ViewModel
}
