/*
 * Assigns the ViewModelFactory to a RecentFragment's viewModelFactory field: injectMembers takes
 * one factory from the stored Provider and delegates to the static setter, which writes the field
 * directly.
 */
package com.dortevik.mobile.v2.recent.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecentFragment_MembersInjector implements MembersInjector<RecentFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public RecentFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RecentFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new RecentFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RecentFragment instance) {
    // A new value is fetched on each call, so injecting the same fragment twice replaces the field
    // with whatever the provider then returns.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(RecentFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
