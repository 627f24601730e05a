/*
 * Fills the viewModelFactory field of a TransferDialpadFragment for Dagger. The constructor keeps
 * a ViewModelFactory provider. injectMembers takes one value from it and gives it to the static
 * injectViewModelFactory, which sets the field on the fragment.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferDialpadFragment_MembersInjector implements MembersInjector<TransferDialpadFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public TransferDialpadFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TransferDialpadFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new TransferDialpadFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TransferDialpadFragment instance) {
    // A new get() happens per injection, so sharing of the factory follows the provider's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TransferDialpadFragment instance,
      ViewModelFactory viewModelFactory) {
    // Direct field write, so the field cannot be private.
    instance.viewModelFactory = viewModelFactory;
  }
}
