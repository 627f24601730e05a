/*
 * Singleton-scoped Dagger component that injects both RecentFragment and CalllogFragment. It gets
 * its Context from the factory and combines call-log bindings with RecentModule.
 */
package com.dortevik.mobile.di.recent

import android.content.Context

import com.dortevik.android.asl.v2.di.calllogs.CalllogsModule
import com.dortevik.mobile.v2.recent.view.RecentFragment
import com.dortevik.mobile.v2.recent.view.calllog.CalllogFragment

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Component(
    modules = [ CalllogsModule::class, RecentModule::class ]
)
@Singleton
interface RecentComponent {
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): RecentComponent
    }

    fun inject(fragment: RecentFragment)

    fun inject(fragment: CalllogFragment)
}
