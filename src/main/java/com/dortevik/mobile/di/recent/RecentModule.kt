/*
 * Registers the recent view model and two call-log view models in the multibound ViewModel map,
 * each under its own class key.
 */
package com.dortevik.mobile.di.recent

import androidx.lifecycle.ViewModel

import com.dortevik.mobile.di.base.ViewModelKey
import com.dortevik.mobile.v2.recent.viewmodel.calllog.AllCalllogViewModel
import com.dortevik.mobile.v2.recent.viewmodel.calllog.MissedCalllogViewModel
import com.dortevik.mobile.v2.recent.viewmodel.recent.RecentViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface RecentModule {

    @Binds
    @IntoMap
    @ViewModelKey(RecentViewModel::class)
    fun bindRecentViewModel(impl: RecentViewModel): ViewModel

    /**
     * The all and missed call-log view models are bound under distinct keys, so both can be looked
     * up in the same map independently.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AllCalllogViewModel::class)
    fun bindAllCalllogViewModel(impl: AllCalllogViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MissedCalllogViewModel::class)
    fun bindMissedCalllogViewModel(impl: MissedCalllogViewModel): ViewModel
}
