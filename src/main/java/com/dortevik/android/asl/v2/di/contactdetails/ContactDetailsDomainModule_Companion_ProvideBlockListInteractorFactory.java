/*
 * Supplies a BlockListInteractor by calling the companion's provide method and passing the result
 * through checkNotNullFromProvides, which throws NullPointerException if it is null. The factory
 * has no dependencies, so it is shared: create() returns one instance kept in a holder class.
 */
package com.dortevik.android.asl.v2.di.contactdetails;

import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory implements Factory<BlockListInteractor> {
  @Override
  public BlockListInteractor get() {
    // Nothing is cached here; every get() calls the companion method again.
    return provideBlockListInteractor();
  }

  public static ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static BlockListInteractor provideBlockListInteractor() {
    return Preconditions.checkNotNullFromProvides(ContactDetailsDomainModule.Companion.provideBlockListInteractor());
  }

  private static final class InstanceHolder {
    private static final ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory INSTANCE = new ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory();
  }
}
