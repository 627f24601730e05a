/*
 * Builds CallTransferDialogViewModelImpl for Dagger. A stored CallInteractor provider is asked
 * once per get(), and its result goes to the static newInstance. Callers that already hold an
 * interactor can use newInstance and skip the provider.
 */
package com.dortevik.mobile.v2.call.calltransfer;

import com.dortevik.android.asl.sip.interactor.CallInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallTransferDialogViewModelImpl_Factory implements Factory<CallTransferDialogViewModelImpl> {
  private final Provider<CallInteractor> callInteractorProvider;

  public CallTransferDialogViewModelImpl_Factory(
      Provider<CallInteractor> callInteractorProvider) {
    this.callInteractorProvider = callInteractorProvider;
  }

  @Override
  public CallTransferDialogViewModelImpl get() {
    // A fresh view model is made on every call, while interactor sharing follows the provider's
    // scope.
    return newInstance(callInteractorProvider.get());
  }

  public static CallTransferDialogViewModelImpl_Factory create(
      Provider<CallInteractor> callInteractorProvider) {
    return new CallTransferDialogViewModelImpl_Factory(callInteractorProvider);
  }

  public static CallTransferDialogViewModelImpl newInstance(CallInteractor callInteractor) {
    return new CallTransferDialogViewModelImpl(callInteractor);
  }
}
