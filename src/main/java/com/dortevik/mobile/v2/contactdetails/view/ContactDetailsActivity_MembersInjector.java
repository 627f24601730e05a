/*
 * Supplies a ContactDetailsActivity with its ViewModelFactory after the activity exists:
 * injectMembers takes one factory from the stored Provider and passes it to the static setter,
 * which writes the activity's viewModelFactory field directly, so that field must stay visible
 * from this package.
 */
package com.dortevik.mobile.v2.contactdetails.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactDetailsActivity_MembersInjector implements MembersInjector<ContactDetailsActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ContactDetailsActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ContactDetailsActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ContactDetailsActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ContactDetailsActivity instance) {
    // A new value is requested on every call, so injecting the same activity twice overwrites the
    // field.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ContactDetailsActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
