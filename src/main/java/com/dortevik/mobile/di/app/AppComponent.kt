/*
 * Application-wide singleton Dagger graph that supplies the ViewModelProvider.Factory binding and
 * takes the Application as an injectable instance at creation.
 */
package com.dortevik.mobile.di.app

import android.app.Application
import com.dortevik.mobile.di.base.ViewModelFactoryModule
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Component(modules = [ViewModelFactoryModule::class])
@Singleton
interface AppComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }

}
