/*
 * Supplies ContactSearchViewModelImpl objects for Dagger from two providers, one for the
 * CallRouter and one for the CallInteractor. get reads both and passes them, router first, to the
 * constructor through newInstance, so each call yields a new view model.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.mobile.v2.call.CallRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContactSearchViewModelImpl_Factory implements Factory<ContactSearchViewModelImpl> {
  private final Provider<CallRouter> routerProvider;

  private final Provider<CallInteractor> interactorProvider;

  public ContactSearchViewModelImpl_Factory(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> interactorProvider) {
    this.routerProvider = routerProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ContactSearchViewModelImpl get() {
    // The providers are queried here rather than in the constructor, so the dependencies are
    // resolved only when a view model is actually requested.
    return newInstance(routerProvider.get(), interactorProvider.get());
  }

  public static ContactSearchViewModelImpl_Factory create(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> interactorProvider) {
    return new ContactSearchViewModelImpl_Factory(routerProvider, interactorProvider);
  }

  // Builds the view model directly from a router and an interactor the caller already holds.
  public static ContactSearchViewModelImpl newInstance(CallRouter router,
      CallInteractor interactor) {
    return new ContactSearchViewModelImpl(router, interactor);
  }
}
