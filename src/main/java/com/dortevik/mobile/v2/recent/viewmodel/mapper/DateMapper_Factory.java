/*
 * Creates DateMapper objects, each bound to the Context the provider returns when get runs;
 * DetailsFactory_Factory in this package takes a DateMapper provider, so this factory sits below
 * it in the chain.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DateMapper_Factory implements Factory<DateMapper> {
  private final Provider<Context> contextProvider;

  public DateMapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DateMapper get() {
    return newInstance(contextProvider.get());
  }

  public static DateMapper_Factory create(Provider<Context> contextProvider) {
    return new DateMapper_Factory(contextProvider);
  }

  public static DateMapper newInstance(Context context) {
    return new DateMapper(context);
  }
}
