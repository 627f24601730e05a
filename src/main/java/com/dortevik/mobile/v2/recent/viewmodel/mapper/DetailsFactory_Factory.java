/*
 * Creates DetailsFactory objects from a DateMapper provider; get resolves one DateMapper per call
 * and passes it to newInstance, so each DetailsFactory gets its own mapper unless the provider is
 * scoped to return a shared one.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailsFactory_Factory implements Factory<DetailsFactory> {
  private final Provider<DateMapper> dateMapperProvider;

  public DetailsFactory_Factory(Provider<DateMapper> dateMapperProvider) {
    this.dateMapperProvider = dateMapperProvider;
  }

  @Override
  public DetailsFactory get() {
    return newInstance(dateMapperProvider.get());
  }

  public static DetailsFactory_Factory create(Provider<DateMapper> dateMapperProvider) {
    return new DetailsFactory_Factory(dateMapperProvider);
  }

  public static DetailsFactory newInstance(DateMapper dateMapper) {
    return new DetailsFactory(dateMapper);
  }
}
