/*
 * Produces ContactDetailsInteractor objects for Dagger. The factory holds a provider of
 * PersonalContactsManager, and each get resolves it and passes the manager to newInstance, which
 * calls the interactor constructor.
 */
package com.dortevik.android.asl.contactdetails;

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactDetailsInteractor_Factory implements Factory<ContactDetailsInteractor> {
  private final Provider<PersonalContactsManager> personalContactsManagerProvider;

  public ContactDetailsInteractor_Factory(
      Provider<PersonalContactsManager> personalContactsManagerProvider) {
    this.personalContactsManagerProvider = personalContactsManagerProvider;
  }

  @Override
  public ContactDetailsInteractor get() {
    // Yields a new interactor on each call; the manager inside is shared only if the provider
    // returns the same object.
    return newInstance(personalContactsManagerProvider.get());
  }

  public static ContactDetailsInteractor_Factory create(
      Provider<PersonalContactsManager> personalContactsManagerProvider) {
    return new ContactDetailsInteractor_Factory(personalContactsManagerProvider);
  }

  public static ContactDetailsInteractor newInstance(
      PersonalContactsManager personalContactsManager) {
    return new ContactDetailsInteractor(personalContactsManager);
  }
}
