/*
 * Creates CallViewModel2 instances for Dagger from two providers, one for the call screen state
 * interactor and one for the router. Each get call asks both providers for a value and passes the
 * two values, in that order, to the view model's constructor.
 */
package com.dortevik.mobile.v2.call;

import com.dortevik.mobile.v2.call.interactor.CallScreenStateInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallViewModel2_Factory implements Factory<CallViewModel2> {
  private final Provider<CallScreenStateInteractor> callStateInteractorProvider;

  private final Provider<CallRouter> routerProvider;

  public CallViewModel2_Factory(Provider<CallScreenStateInteractor> callStateInteractorProvider,
      Provider<CallRouter> routerProvider) {
    this.callStateInteractorProvider = callStateInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public CallViewModel2 get() {
    // The providers are queried on each get call, so every view model receives whatever those
    // providers return at that moment.
    return newInstance(callStateInteractorProvider.get(), routerProvider.get());
  }

  public static CallViewModel2_Factory create(
      Provider<CallScreenStateInteractor> callStateInteractorProvider,
      Provider<CallRouter> routerProvider) {
    return new CallViewModel2_Factory(callStateInteractorProvider, routerProvider);
  }

  /**
   * Builds a view model directly from dependencies that are already resolved, without the
   * providers.
   */
  public static CallViewModel2 newInstance(CallScreenStateInteractor callStateInteractor,
      CallRouter router) {
    return new CallViewModel2(callStateInteractor, router);
  }
}
