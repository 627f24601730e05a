/*
 * Builds ContactDetailsViewModel instances for Dagger from five interactor providers: contact
 * details, block list, shared-contact editing, business-contact editing and recordings. The
 * constructor only stores the providers, and nothing is resolved until get runs. get asks each
 * provider for a value and passes them to newInstance in the view model constructor's parameter
 * order. Both create and newInstance are static, so callers can build either a reusable factory or
 * a single view model without holding any providers.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel;

import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor;
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor;
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor;
import com.dortevik.android.asl.contactdetails.ContactDetailsInteractor;
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactDetailsViewModel_Factory implements Factory<ContactDetailsViewModel> {
  private final Provider<ContactDetailsInteractor> contactDetailsInteractorProvider;

  private final Provider<BlockListInteractor> blockListInteractorProvider;

  private final Provider<EditSharedContactsInteractor> sharedContactsInteractorProvider;

  private final Provider<EditBusinessContactsInteractor> businessContactsInteractorProvider;

  private final Provider<RecordingsInteractor> recordingsInteractorProvider;

  public ContactDetailsViewModel_Factory(
      Provider<ContactDetailsInteractor> contactDetailsInteractorProvider,
      Provider<BlockListInteractor> blockListInteractorProvider,
      Provider<EditSharedContactsInteractor> sharedContactsInteractorProvider,
      Provider<EditBusinessContactsInteractor> businessContactsInteractorProvider,
      Provider<RecordingsInteractor> recordingsInteractorProvider) {
    this.contactDetailsInteractorProvider = contactDetailsInteractorProvider;
    this.blockListInteractorProvider = blockListInteractorProvider;
    this.sharedContactsInteractorProvider = sharedContactsInteractorProvider;
    this.businessContactsInteractorProvider = businessContactsInteractorProvider;
    this.recordingsInteractorProvider = recordingsInteractorProvider;
  }

  @Override
  public ContactDetailsViewModel get() {
    // Every get call queries all five providers again and builds a new view model, so whether two
    // view models share an interactor depends only on how each provider is scoped.
    return newInstance(contactDetailsInteractorProvider.get(), blockListInteractorProvider.get(), sharedContactsInteractorProvider.get(), businessContactsInteractorProvider.get(), recordingsInteractorProvider.get());
  }

  /**
   * Static counterpart of the constructor that keeps no cache, so two calls give two separate
   * factories.
   */
  public static ContactDetailsViewModel_Factory create(
      Provider<ContactDetailsInteractor> contactDetailsInteractorProvider,
      Provider<BlockListInteractor> blockListInteractorProvider,
      Provider<EditSharedContactsInteractor> sharedContactsInteractorProvider,
      Provider<EditBusinessContactsInteractor> businessContactsInteractorProvider,
      Provider<RecordingsInteractor> recordingsInteractorProvider) {
    return new ContactDetailsViewModel_Factory(contactDetailsInteractorProvider, blockListInteractorProvider, sharedContactsInteractorProvider, businessContactsInteractorProvider, recordingsInteractorProvider);
  }

  /**
   * Direct construction path that bypasses the providers; the arguments are forwarded unchanged,
   * in the order the ViewModel constructor declares them.
   */
  public static ContactDetailsViewModel newInstance(
      ContactDetailsInteractor contactDetailsInteractor, BlockListInteractor blockListInteractor,
      EditSharedContactsInteractor sharedContactsInteractor,
      EditBusinessContactsInteractor businessContactsInteractor,
      RecordingsInteractor recordingsInteractor) {
    return new ContactDetailsViewModel(contactDetailsInteractor, blockListInteractor, sharedContactsInteractor, businessContactsInteractor, recordingsInteractor);
  }
}
