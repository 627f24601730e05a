/*
 * Provides an EditBusinessContactsInteractor from the companion's provide method, failing with
 * NullPointerException via checkNotNullFromProvides if that method yields null. The factory has no
 * dependencies and is a single shared object returned by create().
 */
package com.dortevik.android.asl.v2.di.contactdetails;

import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory implements Factory<EditBusinessContactsInteractor> {
  @Override
  public EditBusinessContactsInteractor get() {
    return provideBusinessContactsInteractor();
  }

  public static ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static EditBusinessContactsInteractor provideBusinessContactsInteractor() {
    return Preconditions.checkNotNullFromProvides(ContactDetailsDomainModule.Companion.provideBusinessContactsInteractor());
  }

  /**
   * The JVM initializes the holder class on first access to INSTANCE, so the one shared factory is
   * created lazily and thread-safely.
   */
  private static final class InstanceHolder {
    private static final ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory INSTANCE = new ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory();
  }
}
