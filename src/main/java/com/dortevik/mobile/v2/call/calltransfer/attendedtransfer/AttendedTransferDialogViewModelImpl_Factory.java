/*
 * Builds AttendedTransferDialogViewModelImpl for Dagger. The constructor keeps a CallInteractor
 * provider. Each get() pulls an interactor from it and forwards it to the static newInstance,
 * which runs the view model's constructor. newInstance also serves callers that already hold an
 * interactor.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer;

import com.dortevik.android.asl.sip.interactor.CallInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendedTransferDialogViewModelImpl_Factory implements Factory<AttendedTransferDialogViewModelImpl> {
  private final Provider<CallInteractor> callInteractorProvider;

  public AttendedTransferDialogViewModelImpl_Factory(
      Provider<CallInteractor> callInteractorProvider) {
    this.callInteractorProvider = callInteractorProvider;
  }

  @Override
  public AttendedTransferDialogViewModelImpl get() {
    // One new view model per call, and the interactor is fetched anew each time.
    return newInstance(callInteractorProvider.get());
  }

  public static AttendedTransferDialogViewModelImpl_Factory create(
      Provider<CallInteractor> callInteractorProvider) {
    return new AttendedTransferDialogViewModelImpl_Factory(callInteractorProvider);
  }

  public static AttendedTransferDialogViewModelImpl newInstance(CallInteractor callInteractor) {
    return new AttendedTransferDialogViewModelImpl(callInteractor);
  }
}
