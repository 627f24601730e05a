/*
 * Builds TransferDialpadViewModelImpl for Dagger from a CallRouter and a CallInteractor. Both
 * providers are saved at construction. Each get() draws one value from each and passes them to the
 * static newInstance. Here the router comes first and the interactor second, the reverse of the
 * contact picker's factory.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.mobile.v2.call.CallRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferDialpadViewModelImpl_Factory implements Factory<TransferDialpadViewModelImpl> {
  /**
   * Supplies the first constructor argument.
   */
  private final Provider<CallRouter> routerProvider;
  /**
   * Supplies the second constructor argument.
   */
  private final Provider<CallInteractor> callInteractorProvider;

  public TransferDialpadViewModelImpl_Factory(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> callInteractorProvider) {
    this.routerProvider = routerProvider;
    this.callInteractorProvider = callInteractorProvider;
  }

  @Override
  public TransferDialpadViewModelImpl get() {
    // The router provider is asked before the interactor provider, once each per new view model.
    return newInstance(routerProvider.get(), callInteractorProvider.get());
  }

  public static TransferDialpadViewModelImpl_Factory create(Provider<CallRouter> routerProvider,
      Provider<CallInteractor> callInteractorProvider) {
    return new TransferDialpadViewModelImpl_Factory(routerProvider, callInteractorProvider);
  }

  public static TransferDialpadViewModelImpl newInstance(CallRouter router,
      CallInteractor callInteractor) {
    // Argument order mirrors the constructor, router then interactor.
    return new TransferDialpadViewModelImpl(router, callInteractor);
  }
}
