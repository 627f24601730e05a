/*
 * Gives a CalllogFragment its ViewModelFactory: injectMembers pulls one factory from the held
 * Provider, and the static setter stores it in the fragment's viewModelFactory field.
 */
package com.dortevik.mobile.v2.recent.view.calllog;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalllogFragment_MembersInjector implements MembersInjector<CalllogFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CalllogFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CalllogFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CalllogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CalllogFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CalllogFragment instance,
      ViewModelFactory viewModelFactory) {
    // Plain field write with no null check, so a null argument leaves the fragment without a
    // factory.
    instance.viewModelFactory = viewModelFactory;
  }
}
