/*
 * Builds a ContactDetailsInteractor from a PersonalContactsManager. get() pulls the manager from
 * the injected provider and hands it to the static provide method, which delegates to the
 * companion and rejects a null result with NullPointerException. Because the factory holds a
 * dependency, create() builds a new factory each time instead of returning a shared one.
 */
package com.dortevik.android.asl.v2.di.contactdetails;

import com.dortevik.android.asl.contactdetails.ContactDetailsInteractor;
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory implements Factory<ContactDetailsInteractor> {
  private final Provider<PersonalContactsManager> personalContactsManagerProvider;

  public ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory(
      Provider<PersonalContactsManager> personalContactsManagerProvider) {
    this.personalContactsManagerProvider = personalContactsManagerProvider;
  }

  @Override
  public ContactDetailsInteractor get() {
    // The manager is fetched anew on each get(), so its lifetime is whatever the provider gives.
    return provideContactDetailsInteractor(personalContactsManagerProvider.get());
  }

  public static ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory create(
      Provider<PersonalContactsManager> personalContactsManagerProvider) {
    return new ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory(personalContactsManagerProvider);
  }

  public static ContactDetailsInteractor provideContactDetailsInteractor(
      PersonalContactsManager personalContactsManager) {
    return Preconditions.checkNotNullFromProvides(ContactDetailsDomainModule.Companion.provideContactDetailsInteractor(personalContactsManager));
  }
}
