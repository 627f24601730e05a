/*
 * Dagger factory for IncomingCallNotificationViewModel. get() obtains an IncomingCallRouter from
 * the stored provider and passes it to newInstance, which calls the constructor. Each get() builds
 * a new view model, and the static newInstance can also build one from a router the caller already
 * holds.
 */
package com.dortevik.mobile.v2.call.callincoming.notification;

import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingCallNotificationViewModel_Factory implements Factory<IncomingCallNotificationViewModel> {
    private final Provider<IncomingCallRouter> routerProvider;

    public IncomingCallNotificationViewModel_Factory(Provider<IncomingCallRouter> routerProvider) {
        this.routerProvider = routerProvider;
    }

    @Override
    public IncomingCallNotificationViewModel get() {
        // The provider is queried on every call, so any reuse of the router comes from its scope.
        return newInstance(routerProvider.get());
    }

    public static IncomingCallNotificationViewModel_Factory create(
        Provider<IncomingCallRouter> routerProvider) {
        return new IncomingCallNotificationViewModel_Factory(routerProvider);
    }

    public static IncomingCallNotificationViewModel newInstance(IncomingCallRouter router) {
        return new IncomingCallNotificationViewModel(router);
    }
}
