/*
 * Supplies CallflowRepositoryImpl objects to Dagger. create wraps a provider of
 * CallflowDataSource, and each get resolves that provider and passes the result to newInstance,
 * which calls the repository constructor.
 */
package com.dortevik.android.asl.callflows;

import com.dortevik.android.asl.callflows.apis.CallflowDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallflowRepositoryImpl_Factory implements Factory<CallflowRepositoryImpl> {
  private final Provider<CallflowDataSource> callflowDataSourceProvider;

  public CallflowRepositoryImpl_Factory(Provider<CallflowDataSource> callflowDataSourceProvider) {
    this.callflowDataSourceProvider = callflowDataSourceProvider;
  }

  @Override
  public CallflowRepositoryImpl get() {
    // Builds a new repository on every call; the data source is shared only if the provider
    // returns the same object.
    return newInstance(callflowDataSourceProvider.get());
  }

  public static CallflowRepositoryImpl_Factory create(
      Provider<CallflowDataSource> callflowDataSourceProvider) {
    return new CallflowRepositoryImpl_Factory(callflowDataSourceProvider);
  }

  public static CallflowRepositoryImpl newInstance(CallflowDataSource callflowDataSource) {
    return new CallflowRepositoryImpl(callflowDataSource);
  }
}
