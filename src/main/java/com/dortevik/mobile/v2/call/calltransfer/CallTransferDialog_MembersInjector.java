/*
 * Sets the viewModelFactory field of a CallTransferDialog for Dagger. injectMembers draws one
 * ViewModelFactory from the provider given at construction and hands it to the static
 * injectViewModelFactory, which assigns the field. The dialog gets its factory only after this
 * runs.
 */
package com.dortevik.mobile.v2.call.calltransfer;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallTransferDialog_MembersInjector
    implements MembersInjector<CallTransferDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CallTransferDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CallTransferDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CallTransferDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CallTransferDialog instance) {
    // Calls get() each time a dialog is injected, so dialogs receive whatever instance the
    // provider's scope yields.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CallTransferDialog instance,
      ViewModelFactory viewModelFactory) {
    // Plain field assignment, so the dialog's field must be visible from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
