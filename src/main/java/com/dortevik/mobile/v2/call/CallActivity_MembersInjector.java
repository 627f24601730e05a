/*
 * Dagger members injector that fills CallActivity's viewModelFactory and callRouter fields from
 * two providers. injectMembers asks each provider for a value on every call, the factory first and
 * then the router, and writes them through static helpers that can also be called on their own.
 * The fields are assigned directly, so they must stay visible to this package.
 */
package com.dortevik.mobile.v2.call;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    private final Provider<CallRouter> callRouterProvider;

    public CallActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
        Provider<CallRouter> callRouterProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.callRouterProvider = callRouterProvider;
    }

    public static MembersInjector<CallActivity> create(
        Provider<ViewModelFactory> viewModelFactoryProvider,
        Provider<CallRouter> callRouterProvider) {
        return new CallActivity_MembersInjector(viewModelFactoryProvider, callRouterProvider);
    }

    @Override
    public void injectMembers(CallActivity instance) {
        // Whether the activity gets a shared or a fresh instance depends on the provider's scope,
        // not on this class.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectCallRouter(instance, callRouterProvider.get());
    }

    public static void injectViewModelFactory(CallActivity instance,
        ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectCallRouter(CallActivity instance, CallRouter callRouter) {
        instance.callRouter = callRouter;
    }
}
