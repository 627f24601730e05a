/*
 * Fills the viewModelFactory field of a ContactPickerFragment that already exists. injectMembers
 * takes one ViewModelFactory from the stored provider and hands it to the static
 * injectViewModelFactory, which does the assignment. Because the fragment is created elsewhere,
 * this must run on an existing instance before the fragment uses its factory.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContactPickerFragment_MembersInjector implements MembersInjector<ContactPickerFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ContactPickerFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ContactPickerFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ContactPickerFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ContactPickerFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ContactPickerFragment instance,
      ViewModelFactory viewModelFactory) {
    // Assigns the field directly, so the field cannot be private; the static form also accepts a
    // factory value the caller already holds.
    instance.viewModelFactory = viewModelFactory;
  }
}
