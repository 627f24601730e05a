/*
 * Supplies ViewModelFactory wherever a component including this module injects
 * ViewModelProvider.Factory.
 */
package com.dortevik.mobile.di.base

import androidx.lifecycle.ViewModelProvider
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import dagger.Binds
import dagger.Module

@Module
interface ViewModelFactoryModule {
    @Binds
    fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
