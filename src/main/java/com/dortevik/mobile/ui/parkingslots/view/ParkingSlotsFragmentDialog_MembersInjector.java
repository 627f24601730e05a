/*
 * Sets the viewModelFactory field of a ParkingSlotsFragmentDialog. injectMembers asks the provider
 * for a factory on each call and passes it to the static injectViewModelFactory, which can also be
 * called directly with a factory already in hand. create wraps the constructor.
 */
package com.dortevik.mobile.ui.parkingslots.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingSlotsFragmentDialog_MembersInjector implements MembersInjector<ParkingSlotsFragmentDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ParkingSlotsFragmentDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ParkingSlotsFragmentDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ParkingSlotsFragmentDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ParkingSlotsFragmentDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ParkingSlotsFragmentDialog instance,
      ViewModelFactory viewModelFactory) {
    // The field is written directly from another class, so it cannot be private in
    // ParkingSlotsFragmentDialog.
    instance.viewModelFactory = viewModelFactory;
  }
}
