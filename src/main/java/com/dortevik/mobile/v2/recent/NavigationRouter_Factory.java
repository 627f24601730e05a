/*
 * Creates NavigationRouter objects from an Android Context provider; get resolves the Context on
 * each call and passes it to newInstance, so every call yields a fresh router bound to whatever
 * Context the provider returns at that moment.
 */
package com.dortevik.mobile.v2.recent;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationRouter_Factory implements Factory<NavigationRouter> {
  private final Provider<Context> contextProvider;

  public NavigationRouter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavigationRouter get() {
    return newInstance(contextProvider.get());
  }

  public static NavigationRouter_Factory create(Provider<Context> contextProvider) {
    return new NavigationRouter_Factory(contextProvider);
  }

  public static NavigationRouter newInstance(Context context) {
    return new NavigationRouter(context);
  }
}
