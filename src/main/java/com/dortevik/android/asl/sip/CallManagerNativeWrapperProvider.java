/*
 * Keeps one eagerly created, process-wide CallManagerWrapperFactory behind a singleton. This way
 * each native wrapper this package creates, and the debug-build check, go through the same
 * factory.
 */
package com.dortevik.android.asl.sip;

import com.dortevik.callmanager.CallManagerWrapper;
import com.dortevik.callmanager.CallManagerWrapperFactory;

/**
 * Provides JCC native wrappers created by a shared wrapper factory.
 */
public class CallManagerNativeWrapperProvider {
    private static final CallManagerNativeWrapperProvider instance = new CallManagerNativeWrapperProvider();
    private final CallManagerWrapperFactory callManagerWrapperFactory = new CallManagerWrapperFactory();

    public static CallManagerNativeWrapperProvider getInstance() {
        return instance;
    }

    /**
     * Reports the factory's own debug flag for the native library.
     */
    public boolean isLibraryBuildDebug() {
        return callManagerWrapperFactory.isDebugBuild();
    }

    /**
     * Package-private; LibraryCallManager's constructor calls it once per instance.
     */
    CallManagerWrapper createWrapper() {
        return callManagerWrapperFactory.create();
    }
}
