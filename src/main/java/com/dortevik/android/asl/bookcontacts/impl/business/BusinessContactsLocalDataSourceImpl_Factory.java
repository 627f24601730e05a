/*
 * Supplies BusinessContactsLocalDataSourceImpl instances for dependency injection. get reads the
 * dispatcher provider and builds a fresh data source through newInstance on each call. create
 * wraps a provider in a new factory, and newInstance can be used directly when a dispatcher is
 * already available.
 */
package com.dortevik.android.asl.bookcontacts.impl.business;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BusinessContactsLocalDataSourceImpl_Factory implements Factory<BusinessContactsLocalDataSourceImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public BusinessContactsLocalDataSourceImpl_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BusinessContactsLocalDataSourceImpl get() {
    // Each call builds a separate data source; nothing is cached.
    return newInstance(ioDispatcherProvider.get());
  }

  public static BusinessContactsLocalDataSourceImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BusinessContactsLocalDataSourceImpl_Factory(ioDispatcherProvider);
  }

  public static BusinessContactsLocalDataSourceImpl newInstance(CoroutineDispatcher ioDispatcher) {
    return new BusinessContactsLocalDataSourceImpl(ioDispatcher);
  }
}
