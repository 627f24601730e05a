/*
 * Dagger factory for CallScreenShortcutControllerImpl, which takes no dependencies. create()
 * always returns the one factory held by the holder class, while get() builds a new controller on
 * every call.
 */
package com.dortevik.mobile.v2.call;

import dagger.internal.Factory;

public final class CallScreenShortcutControllerImpl_Factory implements Factory<CallScreenShortcutControllerImpl> {
    @Override
    public CallScreenShortcutControllerImpl get() {
        return newInstance();
    }

    public static CallScreenShortcutControllerImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CallScreenShortcutControllerImpl newInstance() {
        return new CallScreenShortcutControllerImpl();
    }

    /**
     * The JVM initializes this class once, on its first use in create().
     */
    private static final class InstanceHolder {
        private static final CallScreenShortcutControllerImpl_Factory INSTANCE = new CallScreenShortcutControllerImpl_Factory();
    }
}
