/*
 * Supplies CallTransferInteractorImpl objects to Dagger through one shared, stateless factory; get
 * and newInstance both build a fresh instance, with no dependencies, on every call.
 */
package com.dortevik.android.asl.v2.interactor;

import dagger.internal.Factory;

public final class CallTransferInteractorImpl_Factory implements Factory<CallTransferInteractorImpl> {
    @Override
    public CallTransferInteractorImpl get() {
        return newInstance();
    }

    public static CallTransferInteractorImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CallTransferInteractorImpl newInstance() {
        return new CallTransferInteractorImpl();
    }

    /**
     * Nested holder class builds the single factory only when create first touches INSTANCE, using
     * class initialization.
     */
    private static final class InstanceHolder {
        private static final CallTransferInteractorImpl_Factory INSTANCE = new CallTransferInteractorImpl_Factory();
    }
}
