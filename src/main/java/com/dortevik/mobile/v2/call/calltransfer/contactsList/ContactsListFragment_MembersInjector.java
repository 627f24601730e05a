/*
 * Fills the viewModelFactory field of a ContactsListFragment that already exists. injectMembers
 * takes one ViewModelFactory from the stored provider and passes it to the static
 * injectViewModelFactory, which sets the field. The fragment must be injected this way before it
 * relies on its factory.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList;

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
public final class ContactsListFragment_MembersInjector implements MembersInjector<ContactsListFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ContactsListFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ContactsListFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ContactsListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ContactsListFragment instance) {
    // The provider is read on each injection, so every fragment instance gets whatever value the
    // provider returns at that moment.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ContactsListFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
