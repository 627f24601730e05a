/*
 * Bridges the app to the native client-logging library through JniCLWrapper. The constructor keeps
 * a context. initCLConfig fills the one shared CLConfig, creates the log folder and starts native
 * logging with an upload listener. setUserData, flushAndClearUserData and the locale and level
 * setters then change that same config in place. The log methods turn enums into their getValue
 * codes and strings into UTF-8 bytes or JSON text before passing them on. Uploads and asynchronous
 * log clearing are queued on one background thread, and the listener stores upload success through
 * SharedLibUtils. initCLConfig has to run before setUserData, since it sets the device id and
 * folder path that setUserData passes on.
 */
package com.dortevik.jcc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import com.dortevik.jcc.types.CLConfig;
import com.dortevik.jcc.types.CLDeviceSettings;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.jcc.uploader.UploaderListener;
import com.dortevik.jcc.utils.CLLog;
import com.dortevik.jcc.utils.SharedLibUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Java face of the native client-logging library. Builds the CLConfig, turns the app's types into
 * the codes that JniCLWrapper passes on, and runs uploads and file clean-up off the caller's
 * thread. SharedLibraryLoader.load() must have returned LOADED before any method is called.
 */
public class ClientLoggingWrapper {

    private static final String OS_NAME = "Android";
    /**
     * Subfolder of the cacheDir given to initCLConfig. The debug log file and the records database
     * below are both created inside it, and its path also goes to native code in setUserData.
     */
    private static final String CL_FOLDER = "cl";
    private static final String LOG_FILE = "cl_debug.log";
    private static final String DB_FILE = "cl_records.db";
    /**
     * Level used until setLogLevel is called: everything for a debuggable app, warnings and
     * errors otherwise (0 disables, 6 logs everything).
     */
    private static final int DEFAULT_LOG_LEVEL_DEBUGGABLE = 6;
    private static final int DEFAULT_LOG_LEVEL = 3;
    /**
     * Divisor that turns a byte count into megabytes, for example 52,428,800 / 1,048,576 = 50.0.
     * It is a double so the division keeps its fraction.
     */
    private static final double BYTES_IN_MB = 1024.0 * 1024.0;

    /**
     * Holds the application context when one exists, so keeping it does not hold on to an
     * Activity. It is used for system services and for the SharedLibUtils preferences.
     */
    private final Context mContext;
    /**
     * Uploads and asynchronous clean-up run one after another on this thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * The same instance is handed to initCL. Later setters change it in place rather than building
     * a new one.
     */
    private final CLConfig mConfig = new CLConfig();
    /**
     * Set by initCLConfig. setUserData passes this and mClFolderPath on, so both are null if
     * initCLConfig has not run first.
     */
    private String mDevId;
    private String mClFolderPath;
    /**
     * Read by logWebRequest to build its appInfo JSON, together with mAppVersion; null before
     * initCLConfig.
     */
    private String mAppName;
    private String mAppVersion;
    /**
     * Volatile because setUploadDisabled writes it and logAppStart and uploadAllCLRecords read it,
     * possibly on other threads. It only stops new uploads from being queued, not one already on
     * the executor.
     */
    private volatile boolean mUploadDisabled = false;

    /**
     * Told by native code how an upload goes; answers with JniCLWrapper.uploaded.
     */
    private final UploaderListener mUploaderListener = new UploaderListener() {
        @Override
        public void onUploadStarted() {
            JniCLWrapper.logCLUploadingStart();
        }

        @Override
        public void onUploadFinished(boolean success, String message) {
            JniCLWrapper.logCLUploadingResult(success, message);
            // Only a success stamps the upload time and clears the forced flag. On failure the
            // flag that uploadAllCLRecords set stays true, and logAppStart picks it up later.
            if (success) {
                SharedLibUtils.setLastUploadTime(mContext);
                SharedLibUtils.setForcefully(mContext, false);
            } else {
                CLLog.w("Logs upload failed: " + message);
            }
            JniCLWrapper.uploaded(success);
        }
    };

    public ClientLoggingWrapper(Context context) {
        // Falls back to the given context if getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts the native logger with a config for this device and app. Logs go to a "cl" folder
     * under cacheDir.
     */
    public void initCLConfig(String appName, String appVersion, String hwId, String cacheDir,
                             String appLocale, String sysLocale,
                             IClientLoggerListener clientLoggerListener) {
        mAppName = appName;
        mAppVersion = appVersion;
        mDevId = hwId;
        File clFolder = new File(cacheDir, CL_FOLDER);
        // isDirectory is checked first, so mkdirs runs only when the folder is missing. A failed
        // mkdirs is only logged, and the paths below are still set to the folder that could not be
        // created.
        if (!clFolder.isDirectory() && !clFolder.mkdirs()) {
            CLLog.e("Cannot create the log folder " + clFolder.getAbsolutePath());
        }
        mClFolderPath = clFolder.getAbsolutePath();

        // FLAG_DEBUGGABLE is set for debuggable builds. For example, a debug build starts at level
        // 6 and a release build at level 3.
        boolean debuggable = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        int logLevel = debuggable ? DEFAULT_LOG_LEVEL_DEBUGGABLE : DEFAULT_LOG_LEVEL;

        mConfig.setDevId(hwId);
        mConfig.setOsName(OS_NAME);
        mConfig.setHwInfo(Build.MODEL);
        mConfig.setOsVersion(Build.VERSION.RELEASE);
        mConfig.setAppVersion(appVersion);
        mConfig.setAppName(appName);
        mConfig.setDevManufacturer(Build.MANUFACTURER);
        mConfig.setLogFilePath(new File(clFolder, LOG_FILE).getAbsolutePath());
        mConfig.setDbFilePath(new File(clFolder, DB_FILE).getAbsolutePath());
        mConfig.setClFolderPath(mClFolderPath);
        mConfig.setLogLevel(logLevel);
        // The existing debug log file is kept at init rather than cleared.
        mConfig.setShouldClearDebugLogFile(false);
        mConfig.setAppLocale(appLocale);
        mConfig.setSysLocale(sysLocale);

        // The Java-side CLLog level is set to the same value before initCL, so both sides filter
        // alike from the first message.
        CLLog.setLogLevel(logLevel);
        int result = JniCLWrapper.initCL(mConfig, mUploaderListener, clientLoggerListener);
        // A non-zero code is only logged; later calls on this wrapper still go to native code.
        if (result != 0) {
            CLLog.e("initCL failed with code " + result);
        }
    }

    public void flushAndClearUserData() {
        // The user fields in the shared config are nulled before native code flushes and clears,
        // so the config no longer carries the previous user's values.
        mConfig.setLogin(null);
        mConfig.setExt(null);
        mConfig.setCustomerPk(null);
        mConfig.setUserDialPlan(null);
        JniCLWrapper.flushAndClearUserData();
    }

    /**
     * The customer key and dial plan travel in the config, which native code reads when the
     * user data is set.
     */
    public void setUserData(String login, String ext, String customerPk, String dialPlan) {
        mConfig.setLogin(login);
        mConfig.setExt(ext);
        mConfig.setCustomerPk(customerPk);
        mConfig.setUserDialPlan(dialPlan);
        // Only login and ext go as arguments here; the device id and folder path come from
        // initCLConfig.
        JniCLWrapper.setUserData(login, ext, mDevId, mClFolderPath);
    }

    public void setLoggingFileEnabled(boolean enabled) {
        JniCLWrapper.setFileLoggingEnabled(enabled);
    }

    public void setUploadDisabled(boolean disabled) {
        mUploadDisabled = disabled;
    }

    /**
     * Uploads every record on the wrapper's thread. The upload counts as forced until it
     * succeeds, so a failed one is tried again at the next start.
     */
    public void uploadAllCLRecords() {
        if (mUploadDisabled) {
            CLLog.i("Logs upload is disabled");
            return;
        }
        // The forced flag is stored before the upload is queued, so it stays set even if the
        // upload never runs.
        SharedLibUtils.setForcefully(mContext, true);
        // Runs on the single executor thread, so it never overlaps clearLogFileAsync or another
        // queued upload.
        mExecutor.execute(JniCLWrapper::uploadAllRecords);
    }

    public void clearCLLogFile() {
        // Unlike clearLogFileAsync, this runs on the caller's thread and is not ordered with work
        // already on the executor.
        JniCLWrapper.clearLogFile();
    }

    public void clearLogFileAsync() {
        mExecutor.execute(JniCLWrapper::clearLogFile);
    }

    public void setLogLevel(int logLevel) {
        // The level is set in all three places, the config, CLLog and native code, so they stay in
        // agreement.
        mConfig.setLogLevel(logLevel);
        CLLog.setLogLevel(logLevel);
        JniCLWrapper.setLogLevel(logLevel);
    }

    public void setAppLocale(String locale) {
        // The config is updated too, so it matches what native code was given; setSysLocale does
        // the same.
        mConfig.setAppLocale(locale);
        JniCLWrapper.setAppLocale(locale);
    }

    public void setSysLocale(String locale) {
        mConfig.setSysLocale(locale);
        JniCLWrapper.setSysLocale(locale);
    }

    public void addCallLocationAndMotion(double latitude, double longitude, double altitude, String address) {
        JniCLWrapper.addLocationAndMotion(latitude, longitude, altitude, address);
    }

    public String getLastRecords(int count) {
        return JniCLWrapper.getLastRecords(count);
    }

    public String getVersion() {
        return JniCLWrapper.getVersion();
    }

    public boolean isDebugBuild() {
        return JniCLWrapper.isDebugBuild();
    }

    public boolean isDetailedLogs() {
        return JniCLWrapper.isDetailedLogs();
    }

    /**
     * Logs the start with the network, carrier and APK size, then uploads if the last upload is
     * a day old or a forced one has not gone through yet.
     */
    public void logAppStart(long appSize) {
        // The carrier name and power-saver state are joined into one text, for example "carrier:
        // name, power saver: false".
        String message = "carrier: " + SharedLibUtils.getCarrierName(mContext)
                + ", power saver: " + SharedLibUtils.isPowerSaverActive(mContext);
        JniCLWrapper.logAppStart(SharedLibUtils.getNetworkStatus(mContext), message, appSize);
        // An upload is queued only when uploads are enabled and either check in SharedLibUtils
        // asks for one. uploadAllCLRecords checks the disabled flag again.
        if (!mUploadDisabled
                && (SharedLibUtils.needToUploadLogsByTimeout(mContext) || SharedLibUtils.isForcefully(mContext))) {
            uploadAllCLRecords();
        }
    }

    public void logAppBackground() {
        JniCLWrapper.logSystemBackground();
    }

    public void logAppForeground() {
        JniCLWrapper.logSystemForeground();
    }

    public void logAppInactive() {
        JniCLWrapper.logSystemInactive();
    }

    public void logAppActive() {
        JniCLWrapper.logSystemActive();
    }

    public void logAppMemory() {
        // Passes the app's heap in use and the system's free memory, both in MB. The second is -1
        // when ActivityManager is unavailable.
        JniCLWrapper.logSystemLowMemory(getAppUsedMemoryMb(), getSysFreeMemoryMb());
    }

    public void logRemoteNotification(String title, String text, String payload) {
        JniCLWrapper.logSystemRemoteNotification(title, text, payload);
    }

    public void logLocalNotification(String message) {
        JniCLWrapper.logSystemLocalNotification(message);
    }

    public void logAppCrash(String id, String name, String reason, long date, boolean isFatal) {
        // The crash text puts id and date on one line and the reason below, for example "id: 7,
        // date: 1000\n" followed by the reason. The caller's thread name is passed alongside.
        String crash = "id: " + id + ", date: " + date + "\n" + reason;
        JniCLWrapper.logSystemCrash(crash, Thread.currentThread().getName(), name, getAppUsedMemoryMb(), isFatal);
        // Flushes right after the crash record, so it is written out before the process may end;
        // logAppTerminated does the same.
        JniCLWrapper.flush();
    }

    /**
     * Logs the change from the last stored network status to the current one.
     */
    public void logNetChange() {
        CLTypes.NetworkStatus oldStatus = SharedLibUtils.getOldNetworkStatus(mContext);
        CLTypes.NetworkStatus newStatus = SharedLibUtils.getNetworkStatus(mContext);
        // The BSSID is read only when the new status is Wi-Fi; otherwise an empty string is sent.
        String bssid = newStatus == CLTypes.NetworkStatus.REACHABLE_VIA_WIFI ? getBssid() : "";
        JniCLWrapper.logSystemNetChange(oldStatus, newStatus, bssid);
    }

    public void logAudioIntStart() {
        JniCLWrapper.logSystemAudioIntStart();
    }

    public void logAudioIntStop() {
        JniCLWrapper.logSystemAudioIntStop();
    }

    public void logAppTerminated() {
        JniCLWrapper.logSystemAppTerminated();
        JniCLWrapper.flush();
    }

    public void logAppSize(long appSize) {
        JniCLWrapper.logSystemAppSize(appSize);
    }

    public void logAppDeviceSettingsChanged(CLDeviceSettings deviceSettings) {
        JniCLWrapper.logSystemDeviceSettingsChanged(deviceSettings);
    }

    public void logCircuitSwitchEnabled() {
        JniCLWrapper.logCircuitSwitchEnabled();
    }

    public void logCircuitSwitchDisabled() {
        JniCLWrapper.logCircuitSwitchDisabled();
    }

    public void logCLUIView(CLTypes.OomaScreen screen) {
        // The screen enum is sent as its getValue code.
        JniCLWrapper.logUIView(screen.getValue());
    }

    public void logCLUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label) {
        JniCLWrapper.logUIEvent(category.getValue(), action.getValue(), label.getValue());
    }

    public void logCLUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label, long value) {
        // A null label is replaced with EVENT_USER_NO_LABEL before getValue is called on it.
        CLTypes.GaLabel gaLabel = label != null ? label : CLTypes.GaLabel.EVENT_USER_NO_LABEL;
        JniCLWrapper.logUIEventWithValue(category.getValue(), action.getValue(), gaLabel.getValue(), value);
    }

    public void logCLUIAlert(String text, String buttonTitle) {
        JniCLWrapper.logUIAlert(text, buttonTitle);
    }

    public void logLClogReportedIssue(CLTypes.IssueCategory category, String message) {
        JniCLWrapper.logReportedIssue(category.getValue(), message);
    }

    /**
     * The request's method and headers go as one JSON object, the app's name and version as
     * another.
     */
    public void logWebRequest(String url, String method, String headers, String body, long requestId) {
        // Both objects are created before the try, so if a put throws, whatever was added so far
        // is still sent below.
        JSONObject requestInfo = new JSONObject();
        JSONObject appInfo = new JSONObject();
        try {
            requestInfo.put("method", method);
            requestInfo.put("headers", headers);
            appInfo.put("appName", mAppName);
            appInfo.put("appVersion", mAppVersion);
        } catch (JSONException e) {
            CLLog.e("Cannot describe the web request", e);
        }
        // Argument order is url, appInfo JSON, body, requestInfo JSON, request id. The same
        // requestId is what logWebResponse receives for its answer.
        JniCLWrapper.logRuntimeWebRequest(url, appInfo.toString(), body, requestInfo.toString(), requestId);
    }

    public void logWebResponse(String url, String response, String headers, long requestId) {
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("headers", headers);
        } catch (JSONException e) {
            CLLog.e("Cannot describe the web response", e);
        }
        // Only the headers are wrapped in JSON; the response text is passed as it is.
        JniCLWrapper.logRuntimeWebResponse(url, response, requestInfo.toString(), requestId);
    }

    public void logWarning(String message) {
        JniCLWrapper.logRuntimeWarning(message);
    }

    public void logLoginStart() {
        JniCLWrapper.logRuntimeLoginStart();
    }

    public void logLoginResult(String message) {
        JniCLWrapper.logRuntimeLoginResult(message);
    }

    /**
     * Logs the battery's charge and charging state with the caller's note.
     */
    public void logBatteryLevel(String message) {
        BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        // A missing BatteryManager counts as not charging. The charge level itself comes from
        // SharedLibUtils.
        boolean isCharging = batteryManager != null && batteryManager.isCharging();
        JniCLWrapper.logRuntimeBatteryLevel(SharedLibUtils.getBatteryLevel(mContext), isCharging, message);
    }

    public void logSysRuntimeError(String message) {
        JniCLWrapper.logRuntimeError(message);
    }

    public void logFiveLoginAttempts() {
        JniCLWrapper.logRuntimeFiveLoginAttempts();
    }

    public void logCallUserRating(int rating, String mosCdr) {
        JniCLWrapper.logVoIPCallUserRating(rating, mosCdr);
    }

    /**
     * Arguments are passed on by position, in the native signature's order.
     */
    public void logCallUserQuality(boolean bUseSpeaker, boolean bCollectVideoQuality, boolean bVideoCall,
                                   int jitterInBufferUS, int packetsLostFraction, int rtt,
                                   int rxBitrate, int txBitrate, int mosScore, int cdrIdBytes,
                                   String callId, String localizedCodecName) {
        JniCLWrapper.logVoIPCallUserQuality(bUseSpeaker, bCollectVideoQuality, bVideoCall,
                jitterInBufferUS, packetsLostFraction, rtt, rxBitrate, txBitrate, mosScore,
                cdrIdBytes, callId, localizedCodecName);
    }

    public void logCellularCallStart(String digit, CLTypes.NetworkStatus networkStatus, String bssid) {
        // Unlike logNetChange, the caller supplies the network status and BSSID.
        JniCLWrapper.logCellularCallStart(digit, networkStatus, bssid);
    }

    public void logDebugMsg(CLTypes.LogLevel level, String text) {
        // The level enum is turned into its getValue code, while logDebugMsgNative takes the raw
        // int.
        JniCLWrapper.logDebugMsg(level.getValue(), text);
    }

    /**
     * @param id address of a NUL-terminated UTF-8 text owned by the calling native library; it is
     *           copied during the call
     */
    public void logDebugMsgNative(int level, String text, long id) {
        JniCLWrapper.logDebugMsgNative(level, text, id);
    }

    public void logDebugMsgNativeSync(int level, String text, long id) {
        // Takes the same level, text and id as logDebugMsgNative, with the same rule for id.
        JniCLWrapper.logDebugMsgNativeSync(level, text, id);
    }

    /**
     * @param handle address of a NUL-terminated UTF-8 JSON event owned by the calling native
     *               library; it is copied during the call
     */
    public void logCustomJson(long handle) {
        JniCLWrapper.logCustomEvent(handle);
    }

    public void terminateProcess() {
        JniCLWrapper.terminateProcess();
    }

    public void flush() {
        JniCLWrapper.flush();
    }

    public void logMMMsgRetry(String from, String to, int retryCount) {
        // The strings go to native code as UTF-8 byte arrays through toBytes, as in the other MM
        // methods below.
        JniCLWrapper.logMMMsgRetry(toBytes(from), toBytes(to), retryCount);
    }

    public void logMMMsgConfiguration(String header) {
        JniCLWrapper.logMMMsgConfiguration(toBytes(header));
    }

    public void logMMMsgGetChanges(String header, long serverTimestamp) {
        JniCLWrapper.logMMMsgGetChanges(toBytes(header), serverTimestamp);
    }

    public void logMMMsgProcessThreadsPayload(String header, int msgCount) {
        JniCLWrapper.logMMMsgProcessThreadsPayload(toBytes(header), msgCount);
    }

    private static byte[] toBytes(String text) {
        // Null becomes an empty array, so native code always gets a non-null array. For example,
        // "é" becomes two bytes.
        return (text != null ? text : "").getBytes(StandardCharsets.UTF_8);
    }

    private double getAppUsedMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is total minus free memory of this runtime, for example 64 MB total minus 16
        // MB free gives 48.0.
        return (runtime.totalMemory() - runtime.freeMemory()) / BYTES_IN_MB;
    }

    private double getSysFreeMemoryMb() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            // -1 marks that free system memory could not be read.
            return -1;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so it is divided down to MB.
        return memoryInfo.availMem / BYTES_IN_MB;
    }

    private String getBssid() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            // A missing WifiManager, connection info or BSSID all give an empty string.
            return info != null && info.getBSSID() != null ? info.getBSSID() : "";
        } catch (SecurityException e) {
            CLLog.w("No permission to read the BSSID");
            return "";
        }
    }
}
