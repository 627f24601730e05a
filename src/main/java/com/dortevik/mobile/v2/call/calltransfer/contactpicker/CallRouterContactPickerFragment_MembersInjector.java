/*
 * Gives a CallRouterContactPickerFragment its viewModelFactory field for Dagger. The provider
 * passed at construction is kept. injectMembers takes a ViewModelFactory from it and routes it
 * through the static injectViewModelFactory, which assigns the field. The static method can also
 * inject a factory already in hand without any provider.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallRouterContactPickerFragment_MembersInjector
    implements MembersInjector<CallRouterContactPickerFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CallRouterContactPickerFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CallRouterContactPickerFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CallRouterContactPickerFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CallRouterContactPickerFragment instance) {
    // Each injection calls get() again, so repeated injections may or may not see the same
    // factory, depending on the provider's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CallRouterContactPickerFragment instance,
      ViewModelFactory viewModelFactory) {
    // The assignment reaches the field directly, so the field must be accessible from this
    // package.
    instance.viewModelFactory = viewModelFactory;
  }
}
