/*
 * Fills the viewModelFactory field of an OutgoingActiveCallFragment for Dagger. The constructor
 * stores a provider. injectMembers asks that provider for a ViewModelFactory and passes it to the
 * static injectViewModelFactory, which writes the field directly.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutgoingActiveCallFragment_MembersInjector
    implements MembersInjector<OutgoingActiveCallFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public OutgoingActiveCallFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<OutgoingActiveCallFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new OutgoingActiveCallFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(OutgoingActiveCallFragment instance) {
    // The provider is asked again on each injection, so whether fragments share one
    // ViewModelFactory depends on the provider's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(OutgoingActiveCallFragment instance,
      ViewModelFactory viewModelFactory) {
    // The field is written directly, so it cannot be private to the fragment.
    instance.viewModelFactory = viewModelFactory;
  }
}
