/*
 * Supplies BookContactsRemoteDataSourceImpl instances for dependency injection. The factory keeps
 * providers for a CoroutineDispatcher and a PhoneBooksApi. get reads both providers and passes the
 * values to newInstance, which can also be called directly with ready values. create wraps the two
 * providers in a new factory.
 */
package com.dortevik.android.asl.bookcontacts.impl.book;

import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BookContactsRemoteDataSourceImpl_Factory implements Factory<BookContactsRemoteDataSourceImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PhoneBooksApi> apiServiceProvider;

  public BookContactsRemoteDataSourceImpl_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BookContactsRemoteDataSourceImpl get() {
    // The dispatcher is fetched before the API, and every call returns a new data source rather
    // than a shared one.
    return newInstance(ioDispatcherProvider.get(), apiServiceProvider.get());
  }

  public static BookContactsRemoteDataSourceImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PhoneBooksApi> apiServiceProvider) {
    return new BookContactsRemoteDataSourceImpl_Factory(ioDispatcherProvider, apiServiceProvider);
  }

  public static BookContactsRemoteDataSourceImpl newInstance(CoroutineDispatcher ioDispatcher,
      PhoneBooksApi apiService) {
    return new BookContactsRemoteDataSourceImpl(ioDispatcher, apiService);
  }
}
