/*
 * Supplies BusinessContactsRemoteDataSourceImpl instances for dependency injection. The factory
 * keeps providers for a CoroutineDispatcher and a PhoneBooksApi. get asks both providers for
 * values and passes them to newInstance, which callers can also use directly with ready values.
 * create builds the factory from the two providers.
 */
package com.dortevik.android.asl.bookcontacts.impl.business;

import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BusinessContactsRemoteDataSourceImpl_Factory implements Factory<BusinessContactsRemoteDataSourceImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PhoneBooksApi> apiServiceProvider;

  public BusinessContactsRemoteDataSourceImpl_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BusinessContactsRemoteDataSourceImpl get() {
    // The dispatcher is fetched before the API, and a new data source is created on every call.
    return newInstance(ioDispatcherProvider.get(), apiServiceProvider.get());
  }

  public static BusinessContactsRemoteDataSourceImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    return new BusinessContactsRemoteDataSourceImpl_Factory(ioDispatcherProvider, apiServiceProvider);
  }

  public static BusinessContactsRemoteDataSourceImpl newInstance(CoroutineDispatcher ioDispatcher,
      PhoneBooksApi apiService) {
    return new BusinessContactsRemoteDataSourceImpl(ioDispatcher, apiService);
  }
}
