/*
 * Builds ContactPickerViewModelImpl for Dagger from two dependencies, a CallInteractor and a
 * CallRouter. Both providers are stored at construction. Each get() draws one value from each
 * provider and passes them to the static newInstance, interactor first and router second. That
 * argument order must match the view model's constructor.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.mobile.v2.call.CallRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactPickerViewModelImpl_Factory implements Factory<ContactPickerViewModelImpl> {
  /**
   * Supplies the first constructor argument.
   */
  private final Provider<CallInteractor> callInteractorProvider;

  /**
   * Supplies the second constructor argument.
   */
  private final Provider<CallRouter> routerProvider;

  public ContactPickerViewModelImpl_Factory(Provider<CallInteractor> callInteractorProvider,
      Provider<CallRouter> routerProvider) {
    this.callInteractorProvider = callInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public ContactPickerViewModelImpl get() {
    // The interactor provider is asked before the router provider, and each is called once per
    // view model.
    return newInstance(callInteractorProvider.get(), routerProvider.get());
  }

  public static ContactPickerViewModelImpl_Factory create(
      Provider<CallInteractor> callInteractorProvider, Provider<CallRouter> routerProvider) {
    return new ContactPickerViewModelImpl_Factory(callInteractorProvider, routerProvider);
  }

  public static ContactPickerViewModelImpl newInstance(CallInteractor callInteractor,
      CallRouter router) {
    // Arguments follow the constructor's order, interactor then router, so swapping them would not
    // compile because the types differ.
    return new ContactPickerViewModelImpl(callInteractor, router);
  }
}
