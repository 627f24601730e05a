/*
 * Injects the viewModelFactory field of an AttendedTransferDialog. The constructor stores a
 * ViewModelFactory provider. injectMembers takes one value from it and passes it to the static
 * injectViewModelFactory, which writes it straight into the dialog. The field stays unset by this
 * class until injectMembers or injectViewModelFactory is called.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttendedTransferDialog_MembersInjector implements MembersInjector<AttendedTransferDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public AttendedTransferDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AttendedTransferDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new AttendedTransferDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AttendedTransferDialog instance) {
    // The provider is consulted on each injection rather than once, so its scope controls instance
    // sharing.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(AttendedTransferDialog instance,
      ViewModelFactory viewModelFactory) {
    // Direct write requires the field to be non-private.
    instance.viewModelFactory = viewModelFactory;
  }
}
