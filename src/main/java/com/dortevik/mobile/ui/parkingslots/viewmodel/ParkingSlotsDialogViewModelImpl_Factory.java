/*
 * Builds ParkingSlotsDialogViewModelImpl instances from a CallInteractor provider. get asks the
 * provider for an interactor each time and passes it to newInstance, so every call builds a new
 * view model. The static create and newInstance methods build the factory or the view model
 * directly.
 */
package com.dortevik.mobile.ui.parkingslots.viewmodel;

import com.dortevik.android.asl.sip.interactor.CallInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParkingSlotsDialogViewModelImpl_Factory implements Factory<ParkingSlotsDialogViewModelImpl> {
  private final Provider<CallInteractor> interactorProvider;

  public ParkingSlotsDialogViewModelImpl_Factory(Provider<CallInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ParkingSlotsDialogViewModelImpl get() {
    return newInstance(interactorProvider.get());
  }

  public static ParkingSlotsDialogViewModelImpl_Factory create(
      Provider<CallInteractor> interactorProvider) {
    return new ParkingSlotsDialogViewModelImpl_Factory(interactorProvider);
  }

  public static ParkingSlotsDialogViewModelImpl newInstance(CallInteractor interactor) {
    return new ParkingSlotsDialogViewModelImpl(interactor);
  }
}
