/*
 * Dagger members injector that sets the single viewModelFactory field on an existing
 * IncomingCallFragment, asking the provider for a factory each time injectMembers runs.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallFragment_MembersInjector implements MembersInjector<IncomingCallFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public IncomingCallFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<IncomingCallFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new IncomingCallFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(IncomingCallFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(IncomingCallFragment instance,
      ViewModelFactory viewModelFactory) {
    // Direct assignment means the field must stay reachable from this package; it is overwritten
    // each time the same fragment is injected.
    instance.viewModelFactory = viewModelFactory;
  }
}
