/*
 * Supplies PhoneBooksRemoteDataSourceImpl instances for dependency injection. The factory keeps
 * providers for a CoroutineDispatcher and a PhoneBooksApi. Each get call asks both providers for
 * values and hands them to newInstance. create builds the factory from the two providers, and
 * newInstance constructs the data source directly from values already at hand.
 */
package com.dortevik.android.asl.bookcontacts.impl;

import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PhoneBooksRemoteDataSourceImpl_Factory implements Factory<PhoneBooksRemoteDataSourceImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PhoneBooksApi> apiServiceProvider;

  public PhoneBooksRemoteDataSourceImpl_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PhoneBooksRemoteDataSourceImpl get() {
    // The dispatcher is fetched before the API, and a new data source is built on every call; this
    // factory does not cache it.
    return newInstance(ioDispatcherProvider.get(), apiServiceProvider.get());
  }

  public static PhoneBooksRemoteDataSourceImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    return new PhoneBooksRemoteDataSourceImpl_Factory(ioDispatcherProvider, apiServiceProvider);
  }

  public static PhoneBooksRemoteDataSourceImpl newInstance(CoroutineDispatcher ioDispatcher,
      PhoneBooksApi apiService) {
    return new PhoneBooksRemoteDataSourceImpl(ioDispatcher, apiService);
  }
}
