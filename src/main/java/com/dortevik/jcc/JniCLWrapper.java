/*
 * Declares the static native entry points of the client logging library, all implemented in native
 * code through JNI, so the library providing them must be loaded before any call or the JVM throws
 * UnsatisfiedLinkError. initCL hands a CLConfig and two listener objects to native code, which can
 * then call back into Java. Most logging methods return an int from the native side, while the
 * flush, upload, locale and cleanup calls return nothing. The class is package-private, so only
 * code in com.dortevik.jcc can reach these methods. The throws RuntimeException clauses are
 * unchecked and do not force callers to catch anything.
 */
package com.dortevik.jcc;

import com.dortevik.jcc.types.CLConfig;
import com.dortevik.jcc.types.CLDeviceSettings;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.jcc.uploader.UploaderListener;

/**
 * JNI Wrapper
 */
class JniCLWrapper {

    /**
     * Activate logger and init config properties
     * @param clConfig configuration
     * @param uploaderListener upload listener
     */
    static native int initCL(CLConfig clConfig,
                             UploaderListener uploaderListener,
                             IClientLoggerListener clientLoggerListener) throws RuntimeException;

    /**
     * Save log.
     *
     * @throws RuntimeException
     */
    static native void flush() throws RuntimeException;

    /**
     * Flushes logger and clears user data.
     */
    static native int flushAndClearUserData();

    /**
     * Enables or disables logging to file.
     */
    static native void setFileLoggingEnabled(boolean isLoggingEnabled) throws RuntimeException;

    /**
     * Add location and motion data
     * @param latitude The location's latitude, measured in degrees.
     * @param longitude The location's longitude, measured in degrees.
     * @param altitude The altitude if available, in meters.
     * @param address Human readable description of a location
     */
    static native int addLocationAndMotion(double latitude, double longitude, double altitude, String address) throws RuntimeException;

    /**
     * Locales
     */

    static native void setAppLocale(String locale) throws RuntimeException;

    /**
     * System-locale counterpart of setAppLocale; CLConfig also carries both locale strings for
     * initCL.
     */
    static native void setSysLocale(String locale) throws RuntimeException;

    /**
     * Network status travels as a CLTypes.NetworkStatus object; the long id is supplied by the
     * caller, as in the web request, web response and native debug-message calls.
     */
    static native int logAppStart(com.dortevik.jcc.types.CLTypes.NetworkStatus networkStatus,
                                  String message,
                                  long id) throws RuntimeException;

    /**
     * Records a change from oldStatus to newStatus together with the bssid string.
     */
    static native int logSystemNetChange(com.dortevik.jcc.types.CLTypes.NetworkStatus oldStatus,
                                                com.dortevik.jcc.types.CLTypes.NetworkStatus newStatus,
                                                String bssid) throws RuntimeException;

    /**
     * Returns nothing, so the caller cannot tell whether any cleanup took place.
     */
    static native void checkDbSizeAndCleanUpIfNeeded() throws RuntimeException;

    /**
     * Both memory figures are passed as doubles, with no unit fixed by this signature.
     */
    static native int logSystemLowMemory(double appUsedMemory,
                                                double sysFreeMemory) throws RuntimeException;

    /**
     * This and the following lifecycle calls take no arguments; the event type is chosen by which
     * method is called.
     */
    static native int logSystemBackground() throws RuntimeException;

    static native int logSystemForeground() throws RuntimeException;

    static native int logSystemActive() throws RuntimeException;

    static native int logSystemInactive() throws RuntimeException;

    static native int logSystemAudioIntStart() throws RuntimeException;

    static native int logSystemAudioIntStop() throws RuntimeException;

    static native int logSystemAppTerminated() throws RuntimeException;

    static native int logSystemAppSize(double diskAppSize) throws RuntimeException;

    /**
     * Passes the crash text, thread name, exception text and used memory, with isFatal separating
     * fatal crashes from non-fatal ones.
     */
    static native int logSystemCrash(String crash, String threadName,
                                                String exception, double appUsedMemory, boolean isFatal) throws RuntimeException;

    static native int logSystemLocalNotification(String message) throws RuntimeException;

    static native int logSystemRemoteNotification(String title, String text, String payload) throws RuntimeException;

    /**
     * Passes a whole CLDeviceSettings object rather than separate values.
     */
    static native int logSystemDeviceSettingsChanged(CLDeviceSettings deviceSettings) throws RuntimeException;

    static native int logUIView(int view) throws RuntimeException;

    static native int logUIAlert(String text, String buttonTitle) throws RuntimeException;

    /**
     * view, button and pad are plain int codes passed through unchanged.
     */
    static native int logUIEvent(int view, int button, int pad) throws RuntimeException;

    /**
     * Same arguments as logUIEvent plus a long rating value.
     */
    static native int logUIEventWithValue(int view, int button, int pad, long rating) throws RuntimeException;

    static native int logCircuitSwitchEnabled() throws RuntimeException;

    static native int logCircuitSwitchDisabled() throws RuntimeException;

    static native int logCellularCallStart(String digit, com.dortevik.jcc.types.CLTypes.NetworkStatus networkStatus, String bssid) throws RuntimeException;

    static native int logCLUploadingStart() throws RuntimeException;

    /**
     * Pairs with logCLUploadingStart, reporting success and a message once an upload ends.
     */
    static native int logCLUploadingResult(boolean success, String message) throws RuntimeException;

    static native int logNoRtpOrRtcp(boolean hasMedia, boolean hasIncomingRtp, String message) throws RuntimeException;

    static native int logCustomEvent(long id) throws RuntimeException;

    static native int logRuntimeLoginStart() throws RuntimeException;

    static native int logRuntimeError(String message) throws RuntimeException;

    static native int logRuntimeWarning(String message) throws RuntimeException;

    static native int logRuntimeLoginResult(String message) throws RuntimeException;

    static native int logRuntimeFiveLoginAttempts() throws RuntimeException;

    /**
     * App info and request info arrive as pre-built JSON strings; the payload and URL are passed
     * as given.
     */
    static native int logRuntimeWebRequest(String url,
            String appInfoAsJson,
            String payload,
            String requestInfoAsJson,
            long id) throws RuntimeException;

    /**
     * Takes the same requestInfoAsJson and long id parameters as logRuntimeWebRequest, with the
     * response string instead of app info and payload.
     */
    static native int logRuntimeWebResponse(String url,
                                            String responseString,
                                            String requestInfoAsJson,
                                            long id) throws RuntimeException;

    static native int logRuntimeBatteryLevel(double level,
            boolean isCharging,
            String message) throws RuntimeException;


    /**
     * Call quality metrics are passed as separate ints alongside the call ID and codec name; the
     * three booleans choose speaker, video quality collection and video call.
     */
    static native int logVoIPCallUserQuality(boolean bUseSpeaker,
            boolean bCollectVideoQuality,
            boolean bVideoCall,
            int jitterInBufferUS,
            int packetsLostFraction,
            int rtt,
            int rxBitrate,
            int txBitrate,
            int mosScore,
            int CDR_ID_bytes,
            String callId,
            String localizedCodecName) throws RuntimeException;

    static native int logVoIPCallUserRating(int rating, String mosCdr) throws RuntimeException;

    static native int logReportedIssue(int type, String message) throws RuntimeException;

    /**
     * Set debug level
     * @param level log level desired
     */
    static native void setLogLevel(int level);

    /**
     * Log a debug message
     * @param level log level
     * @param text Message
     */
    static native void logDebugMsg(int level, String text);

    /**
     * Same parameters as logDebugMsg plus a long id; the Sync variant below has an identical
     * signature.
     */
    static native void logDebugMsgNative(int level, String text, long id);

    static native void logDebugMsgNativeSync(int level, String text, long id);

    /**
     * Message headers are passed to native code as raw byte arrays.
     */
    static native int logMMMsgConfiguration(byte[] mmMsgHEader);

    static native int logMMMsgGetChanges(byte[] mmMsgHEader, double serverTimestampsc);

    /**
     * Takes both a from and a to header along with the retry count.
     */
    static native int logMMMsgRetry(byte[] mmMsgHeaderFrom, byte[] mmMsqHeaderTo, int retryCount);

    static native int logMMMsgProcessThreadsPayload(byte[] mmMsgHEader, int msgCount);

    /**
     * Send all logged records.
     */
    static native void uploadAllRecords() throws RuntimeException;

    static native void terminateProcess() throws RuntimeException;

    static native boolean isDebugBuild() throws RuntimeException;

    static native boolean isDetailedLogs() throws RuntimeException;

    /**
     * Passes an upload outcome flag to native code and returns nothing.
     */
    static native void uploaded(boolean uploaded) throws RuntimeException;
    /*
     * Set user data for logging
     */
    static native int setUserData(String username,
            String ext,
            String devID,
            String clFolder) throws RuntimeException;

    /*
     * Clear log file
     */
    static native void clearLogFile() throws RuntimeException;

    /**
     * Returns the version string reported by the native library.
     */
    static native String getVersion();

    /**
     * Returns at most the requested number of recent records as one string built by native code.
     */
    static native String getLastRecords(int rowsCount) throws RuntimeException;
}
