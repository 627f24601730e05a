/*
 * Supplies BookContactsLocalDataSourceImpl instances for dependency injection. get asks the single
 * dispatcher provider for a value and builds a new data source with it through newInstance. create
 * wraps the provider in a new factory.
 */
package com.dortevik.android.asl.bookcontacts.impl.book;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BookContactsLocalDataSourceImpl_Factory implements Factory<BookContactsLocalDataSourceImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public BookContactsLocalDataSourceImpl_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BookContactsLocalDataSourceImpl get() {
    // No caching here; each call builds a separate instance.
    return newInstance(ioDispatcherProvider.get());
  }

  public static BookContactsLocalDataSourceImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BookContactsLocalDataSourceImpl_Factory(ioDispatcherProvider);
  }

  public static BookContactsLocalDataSourceImpl newInstance(CoroutineDispatcher ioDispatcher) {
    return new BookContactsLocalDataSourceImpl(ioDispatcher);
  }
}
