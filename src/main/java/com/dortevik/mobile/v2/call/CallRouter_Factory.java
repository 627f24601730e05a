/*
 * Dagger factory for CallRouter. get() pulls a BaseRouterImpl from the stored provider on every
 * call and hands it to newInstance, which calls the constructor and can also be used on its own
 * with a given router. Nothing is cached, so each get() yields a new router.
 */
package com.dortevik.mobile.v2.call;

import com.dortevik.mobile.di.app.BaseRouterImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallRouter_Factory implements Factory<CallRouter> {
    private final Provider<BaseRouterImpl> baseRouterProvider;

    public CallRouter_Factory(Provider<BaseRouterImpl> baseRouterProvider) {
        this.baseRouterProvider = baseRouterProvider;
    }

    @Override
    public CallRouter get() {
        return newInstance(baseRouterProvider.get());
    }

    public static CallRouter_Factory create(Provider<BaseRouterImpl> baseRouterProvider) {
        return new CallRouter_Factory(baseRouterProvider);
    }

    public static CallRouter newInstance(BaseRouterImpl baseRouter) {
        return new CallRouter(baseRouter);
    }
}
