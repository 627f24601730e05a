/*
 * Dagger factory for IncomingCallNotificationViewModel, whose only dependency is the incoming call
 * router.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.notification;

import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingCallNotificationViewModel_Factory implements Factory<IncomingCallNotificationViewModel> {
  private final Provider<IncomingCallRouter> routerProvider;

  public IncomingCallNotificationViewModel_Factory(Provider<IncomingCallRouter> routerProvider) {
    this.routerProvider = routerProvider;
  }

  @Override
  public IncomingCallNotificationViewModel get() {
    // The router is requested from its provider on each call, so whether view models share a
    // router depends on how that provider is bound.
    return newInstance(routerProvider.get());
  }

  public static IncomingCallNotificationViewModel_Factory create(
      Provider<IncomingCallRouter> routerProvider) {
    return new IncomingCallNotificationViewModel_Factory(routerProvider);
  }

  /**
   * Builds the view model from a router the caller already has.
   */
  public static IncomingCallNotificationViewModel newInstance(IncomingCallRouter router) {
    return new IncomingCallNotificationViewModel(router);
  }
}
