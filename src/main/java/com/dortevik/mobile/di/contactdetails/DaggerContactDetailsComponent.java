/*
 * Builds the graph for the contact-details screen from an Android Context. Five interactors are
 * created by module factories, each memoized so there is one of each per component, and all five
 * are passed into the ContactDetailsViewModel factory. inject sets the activity's
 * ViewModelFactory, which creates that view model through a one-entry map keyed by class. The
 * interactor providers are wired before the view-model provider that consumes them.
 */
package com.dortevik.mobile.di.contactdetails;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor;
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor;
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor;
import com.dortevik.android.asl.contactdetails.ContactDetailsInteractor;
import com.dortevik.android.asl.contacts.di.PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory;
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor;
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory;
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory;
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory;
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory;
import com.dortevik.android.asl.v2.di.contactdetails.ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory;
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity;
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity_MembersInjector;
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsViewModel;
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsViewModel_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerContactDetailsComponent {
  private DaggerContactDetailsComponent() {
  }

  public static ContactDetailsComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements ContactDetailsComponent.Factory {
    @Override
    public ContactDetailsComponent create(Context context) {
      // A null context throws a NullPointerException, so a component is never created without one.
      Preconditions.checkNotNull(context);
      return new ContactDetailsComponentImpl(context);
    }
  }

  private static final class ContactDetailsComponentImpl implements ContactDetailsComponent {
    private final ContactDetailsComponentImpl contactDetailsComponentImpl = this;

    private Provider<ContactDetailsViewModel> contactDetailsViewModelProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private Provider<ContactDetailsInteractor> provideContactDetailsInteractorProvider;

    private Provider<BlockListInteractor> provideBlockListInteractorProvider;

    private Provider<EditSharedContactsInteractor> provideSharedContactsInteractorProvider;

    private Provider<EditBusinessContactsInteractor> provideBusinessContactsInteractorProvider;

    private Provider<RecordingsInteractor> provideRecordingsInteractorProvider;

    private ContactDetailsComponentImpl(Context context) {

      initialize(context);
    }

    /**
     * The order of steps matters. Each factory below stores the provider references it is given,
     * so the five interactor providers must be assigned before the view-model provider, and that
     * provider before the map.
     */
    private void initialize(final Context context) {
      // Only the interactor is wrapped in DoubleCheck, so it is created once per component,
      // together with whatever repository the repository factory supplies at that moment.
      this.provideContactDetailsInteractorProvider = DoubleCheck.provider(ContactDetailsDomainModule_Companion_ProvideContactDetailsInteractorFactory.create(PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory.create()));
      // Each of these four interactors is memoized with DoubleCheck, so every
      // ContactDetailsViewModel from this component shares the same block-list, shared-contacts,
      // business-contacts and recordings instances.
      this.provideBlockListInteractorProvider = DoubleCheck.provider(ContactDetailsDomainModule_Companion_ProvideBlockListInteractorFactory.create());
      this.provideSharedContactsInteractorProvider = DoubleCheck.provider(ContactDetailsDomainModule_Companion_ProvideSharedContactsInteractorFactory.create());
      this.provideBusinessContactsInteractorProvider = DoubleCheck.provider(ContactDetailsDomainModule_Companion_ProvideBusinessContactsInteractorFactory.create());
      this.provideRecordingsInteractorProvider = DoubleCheck.provider(ContactDetailsDomainModule_Companion_ProvideRecordingsInteractorFactory.create());
      // The view-model provider itself is not memoized, so each get builds a new
      // ContactDetailsViewModel. The arguments must follow the factory's parameter order: contact
      // details, block list, shared contacts, business contacts, recordings.
      this.contactDetailsViewModelProvider = ContactDetailsViewModel_Factory.create(provideContactDetailsInteractorProvider, provideBlockListInteractorProvider, provideSharedContactsInteractorProvider, provideBusinessContactsInteractorProvider, provideRecordingsInteractorProvider);
      // This is a single-entry map, and its expected size of 1 must match the number of put calls.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
          .put(ContactDetailsViewModel.class, (Provider) contactDetailsViewModelProvider)
          .build();
      // SingleCheck caches the ViewModelFactory without locking, so repeated activity injections
      // on one component normally get the same factory.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(ContactDetailsActivity contactDetailsActivity) {
      injectContactDetailsActivity(contactDetailsActivity);
    }

    private ContactDetailsActivity injectContactDetailsActivity(
        ContactDetailsActivity instance) {
      // Only the view-model factory is injected. The interactors reach the activity indirectly,
      // through the view model that this factory creates.
      ContactDetailsActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }
}
