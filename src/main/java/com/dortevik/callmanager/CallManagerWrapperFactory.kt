/*
 * Each create call builds a new CallManagerImpl over a fresh CallManagerNativeWrapper.
 */
package com.dortevik.callmanager

class CallManagerWrapperFactory {
    fun create(): CallManagerWrapper {
        return CallManagerImpl(CallManagerNativeWrapper())
    }

    fun isDebugBuild(): Boolean = CallManagerNativeWrapper.isDebugBuild()
}
