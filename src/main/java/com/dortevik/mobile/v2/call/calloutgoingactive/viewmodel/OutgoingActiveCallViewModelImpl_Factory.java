/*
 * Builds OutgoingActiveCallViewModelImpl for Dagger from a CallInteractor. The constructor stores
 * the provider, and each get() asks it for an interactor and passes that to the static
 * newInstance. Callers that already hold an interactor can call newInstance directly.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel;

import com.dortevik.android.asl.sip.interactor.CallInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutgoingActiveCallViewModelImpl_Factory implements Factory<OutgoingActiveCallViewModelImpl> {
  private final Provider<CallInteractor> interactorProvider;

  public OutgoingActiveCallViewModelImpl_Factory(Provider<CallInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public OutgoingActiveCallViewModelImpl get() {
    // Each get() returns a new view model, but the provider's scope decides whether the
    // interactors differ.
    return newInstance(interactorProvider.get());
  }

  public static OutgoingActiveCallViewModelImpl_Factory create(
      Provider<CallInteractor> interactorProvider) {
    return new OutgoingActiveCallViewModelImpl_Factory(interactorProvider);
  }

  public static OutgoingActiveCallViewModelImpl newInstance(CallInteractor interactor) {
    return new OutgoingActiveCallViewModelImpl(interactor);
  }
}
