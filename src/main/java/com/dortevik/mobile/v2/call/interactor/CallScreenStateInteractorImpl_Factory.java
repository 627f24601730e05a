/*
 * Supplies CallScreenStateInteractorImpl objects through Dagger's Factory interface: one shared
 * factory instance builds a new interactor with the no-argument constructor on every get() call.
 */
package com.dortevik.mobile.v2.call.interactor;

import dagger.internal.Factory;

public final class CallScreenStateInteractorImpl_Factory
        implements Factory<CallScreenStateInteractorImpl> {
    @Override
    public CallScreenStateInteractorImpl get() {
        return newInstance();
    }

    public static CallScreenStateInteractorImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CallScreenStateInteractorImpl newInstance() {
        return new CallScreenStateInteractorImpl();
    }

    /**
     * Holder-class idiom, so the shared factory is created on the first create() call.
     */
    private static final class InstanceHolder {
        private static final CallScreenStateInteractorImpl_Factory INSTANCE = new CallScreenStateInteractorImpl_Factory();
    }
}
