/*
 * Logging hooks: one takes a Crashlytics message, and two take a log level plus a Long named as a
 * pointer to a UTF-8 event string.
 */
package com.dortevik.callmanager

interface CallManagerCSLBridge {
    fun addCrashlyticsLog(message: String)
    fun addDebugLogNative(logLevel: Int, ptrEventStringUtf8: Long)
    fun addDebugLogNativeSync(logLevel: Int, ptrEventStringUtf8: Long)
}
