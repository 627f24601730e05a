/*
 * Standalone Dagger component for contact details. Unlike the call components, it has no component
 * dependency and takes only a Context from its factory. It draws its bindings from the local
 * module and the domain module.
 */
package com.dortevik.mobile.di.contactdetails

import android.content.Context

import com.dortevik.android.asl.v2.di.base.ActivityScope
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@ActivityScope
@Component(modules = [ContactDetailsModule::class, ContactDetailsDomainModule::class])
@Singleton
interface ContactDetailsComponent {
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ContactDetailsComponent
    }

    fun inject(activity: ContactDetailsActivity)
}
