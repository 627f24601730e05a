/*
 * Gives Dagger the personal contacts manager by fetching it from the ServiceManager registry
 * instead of constructing a new one.
 */
package com.dortevik.android.asl.contacts.di

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.managers.ServiceManager
import dagger.Module
import dagger.Provides

@Module
interface PersonalContactsRepositoryModule {
    companion object {
        @Provides
        fun providePersonalContactsRepository(): PersonalContactsManager {
            // The cast throws ClassCastException if the registered object is not a
            // PersonalContactsManager.
            return ServiceManager.getInstance()
                .getManagerV2("personal_contacts_manager") as PersonalContactsManager
        }
    }
}
