/*
 * Fills the viewModelFactory field of a ContactSearchFragment that already exists. injectMembers
 * takes one ViewModelFactory from the stored provider and passes it to the static
 * injectViewModelFactory for assignment. The fragment has to be injected this way before it relies
 * on its factory.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch;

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
public final class ContactSearchFragment_MembersInjector implements MembersInjector<ContactSearchFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ContactSearchFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ContactSearchFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ContactSearchFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ContactSearchFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ContactSearchFragment instance,
      ViewModelFactory viewModelFactory) {
    // Direct field assignment, so the field must be reachable from this package rather than
    // private.
    instance.viewModelFactory = viewModelFactory;
  }
}
