/*
 * Dagger members injector that fills the two injected fields of an
 * IncomingCallNotificationActivity that already exists: the view model factory and the incoming
 * call router. The providers are held here and asked only when injectMembers runs, so each
 * injection gets whatever instances they return at that time.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.notification;

import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallNotificationActivity_MembersInjector implements MembersInjector<IncomingCallNotificationActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<IncomingCallRouter> routerProvider;

  public IncomingCallNotificationActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<IncomingCallRouter> routerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<IncomingCallNotificationActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<IncomingCallRouter> routerProvider) {
    return new IncomingCallNotificationActivity_MembersInjector(viewModelFactoryProvider, routerProvider);
  }

  @Override
  public void injectMembers(IncomingCallNotificationActivity instance) {
    // Each field gets its own provider call, and nothing is cached between injections.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectRouter(instance, routerProvider.get());
  }

  /**
   * These static setters write the fields directly, so those fields must stay non-private and
   * visible from this package.
   */
  public static void injectViewModelFactory(IncomingCallNotificationActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRouter(IncomingCallNotificationActivity instance,
      IncomingCallRouter router) {
    instance.router = router;
  }
}
