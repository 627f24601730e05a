/*
 * Dagger factory that builds a new IncomingCallRouter on every get(). It asks the provider for a
 * BaseRouterImpl at that moment, not when the factory is created.
 */
package com.dortevik.mobile.ui.v2.call.callincoming;

import com.dortevik.mobile.di.app.BaseRouterImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingCallRouter_Factory implements Factory<IncomingCallRouter> {
  private final Provider<BaseRouterImpl> baseRouterProvider;

  public IncomingCallRouter_Factory(Provider<BaseRouterImpl> baseRouterProvider) {
    this.baseRouterProvider = baseRouterProvider;
  }

  @Override
  public IncomingCallRouter get() {
    return newInstance(baseRouterProvider.get());
  }

  public static IncomingCallRouter_Factory create(Provider<BaseRouterImpl> baseRouterProvider) {
    return new IncomingCallRouter_Factory(baseRouterProvider);
  }

  /**
   * Builds the router straight from a BaseRouterImpl the caller already has, without going through
   * the provider.
   */
  public static IncomingCallRouter newInstance(BaseRouterImpl baseRouter) {
    return new IncomingCallRouter(baseRouter);
  }
}
