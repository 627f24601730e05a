/*
 * Returns an EditSharedContactsInteractor produced by the companion's provide method, with
 * checkNotNullFromProvides throwing NullPointerException if that method gives null. With no
 * dependencies, one factory instance serves all callers through create().
 */
package com.dortevik.android.asl.v2.di.contactdetails;

import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory implements Factory<EditSharedContactsInteractor> {
  @Override
  public EditSharedContactsInteractor get() {
    // No caching happens at this level: each get() goes back to the companion method, so whether
    // callers share an interactor depends on that method.
    return provideSharedContactsInteractor();
  }

  public static ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static EditSharedContactsInteractor provideSharedContactsInteractor() {
    return Preconditions.checkNotNullFromProvides(ContactDetailsDomainModule.Companion.provideSharedContactsInteractor());
  }

  private static final class InstanceHolder {
    private static final ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory INSTANCE = new ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory();
  }
}
