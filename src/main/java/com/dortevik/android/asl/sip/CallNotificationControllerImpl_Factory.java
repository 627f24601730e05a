/*
 * Dagger factory for CallNotificationControllerImpl, which has no dependencies. get and
 * newInstance build a new controller on every call, while create always returns the one shared
 * factory.
 */
package com.dortevik.android.asl.sip;

import dagger.internal.Factory;

public final class CallNotificationControllerImpl_Factory implements Factory<CallNotificationControllerImpl> {
    @Override
    public CallNotificationControllerImpl get() {
        return newInstance();
    }

    public static CallNotificationControllerImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CallNotificationControllerImpl newInstance() {
        return new CallNotificationControllerImpl();
    }

    /**
     * Holder idiom: INSTANCE is built when create first touches this class, and JVM class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final CallNotificationControllerImpl_Factory INSTANCE = new CallNotificationControllerImpl_Factory();
    }
}
