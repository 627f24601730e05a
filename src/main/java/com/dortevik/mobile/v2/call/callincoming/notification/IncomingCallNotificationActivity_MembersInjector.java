/*
 * Dagger members injector that sets IncomingCallNotificationActivity's viewModelFactory and router
 * fields. injectMembers calls each provider once per injection, the view model factory first and
 * then the IncomingCallRouter, and assigns the values through the static inject helpers. The same
 * helpers can set a single field by hand. The fields are written directly, so they must stay
 * visible to this package, and each call overwrites any value already there.
 */
package com.dortevik.mobile.v2.call.callincoming.notification;

import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter;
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
        // Each injection calls get() again, so whether two activities share a router depends on
        // the router provider's scope.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectRouter(instance, routerProvider.get());
    }

    public static void injectViewModelFactory(IncomingCallNotificationActivity instance,
        ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectRouter(IncomingCallNotificationActivity instance,
        IncomingCallRouter router) {
        instance.router = router;
    }
}
