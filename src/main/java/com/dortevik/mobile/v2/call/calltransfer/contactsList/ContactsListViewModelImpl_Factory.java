/*
 * Supplies ContactsListViewModelImpl objects for Dagger by combining three providers: a
 * CallRouter, a CallInteractor and a ContactListInteractor. get reads each provider once, in that
 * order, and passes the results to the constructor through newInstance. create builds the factory
 * from the providers, and newInstance builds the view model from values already at hand.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.mobile.v2.call.CallRouter;
import com.dortevik.mobile.v2.call.calltransfer.contactlistinteractor.ContactListInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContactsListViewModelImpl_Factory implements Factory<ContactsListViewModelImpl> {
  private final Provider<CallRouter> routerProvider;

  private final Provider<CallInteractor> callInteractorProvider;

  private final Provider<ContactListInteractor> contactListInteractorProvider;

  public ContactsListViewModelImpl_Factory(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> callInteractorProvider,
      Provider<ContactListInteractor> contactListInteractorProvider) {
    this.routerProvider = routerProvider;
    this.callInteractorProvider = callInteractorProvider;
    this.contactListInteractorProvider = contactListInteractorProvider;
  }

  @Override
  public ContactsListViewModelImpl get() {
    // The argument order must match the constructor: router first, then call interactor, then
    // contact list interactor. Every call builds a new view model.
    return newInstance(routerProvider.get(), callInteractorProvider.get(), contactListInteractorProvider.get());
  }

  public static ContactsListViewModelImpl_Factory create(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> callInteractorProvider,
      Provider<ContactListInteractor> contactListInteractorProvider) {
    return new ContactsListViewModelImpl_Factory(routerProvider, callInteractorProvider, contactListInteractorProvider);
  }

  // Builds the view model from ready-made collaborators, with no provider involved.
  public static ContactsListViewModelImpl newInstance(CallRouter router,
      CallInteractor callInteractor, ContactListInteractor contactListInteractor) {
    return new ContactsListViewModelImpl(router, callInteractor, contactListInteractor);
  }
}
