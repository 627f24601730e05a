/*
 * Obtains a RecordingsInteractor from the companion's provide method and turns a null result into
 * a NullPointerException through checkNotNullFromProvides. Since there is nothing to inject,
 * create() always hands back the same factory, kept in a holder class.
 */
package com.dortevik.android.asl.v2.di.contactdetails;

import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory implements Factory<RecordingsInteractor> {
  @Override
  public RecordingsInteractor get() {
    return provideRecordingsInteractor();
  }

  public static ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Can be called without a factory; it runs the companion method on every call.
   */
  public static RecordingsInteractor provideRecordingsInteractor() {
    return Preconditions.checkNotNullFromProvides(ContactDetailsDomainModule.Companion.provideRecordingsInteractor());
  }

  private static final class InstanceHolder {
    private static final ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory INSTANCE = new ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory();
  }
}
