/*
 * Dagger module that provides the contact details, block list, shared and business contact
 * editing, and recordings interactors, each scoped with ActivityScope so one component reuses a
 * single instance. It includes PersonalContactsRepositoryModule. Only ContactDetailsInteractor
 * takes a dependency, a PersonalContactsManager, while the others are built with no-argument
 * constructors.
 */
package com.dortevik.android.asl.v2.di.contactdetails

import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor
import com.dortevik.android.asl.contactdetails.ContactDetailsInteractor
import com.dortevik.android.asl.contacts.di.PersonalContactsRepositoryModule
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor
import com.dortevik.android.asl.v2.di.base.ActivityScope

import dagger.Module
import dagger.Provides

@Module(includes = [PersonalContactsRepositoryModule::class])
interface ContactDetailsDomainModule {

    companion object {
        @ActivityScope
        @Provides
        fun provideContactDetailsInteractor(personalContactsManager: PersonalContactsManager): ContactDetailsInteractor = ContactDetailsInteractor(personalContactsManager)

        @ActivityScope
        @Provides
        fun provideBlockListInteractor(): BlockListInteractor = BlockListInteractor()

        @ActivityScope
        @Provides
        fun provideSharedContactsInteractor(): EditSharedContactsInteractor = EditSharedContactsInteractor()

        @ActivityScope
        @Provides
        fun provideBusinessContactsInteractor(): EditBusinessContactsInteractor = EditBusinessContactsInteractor()


        @ActivityScope
        @Provides
        fun provideRecordingsInteractor(): RecordingsInteractor = RecordingsInteractor()
    }
}
