/*
 * Declares the logging and analytics contract used across the app. It covers setup (crash handler,
 * account, user data) and log file control (level, file toggle, clearing, record reads, upload).
 * It also carries typed event calls for UI, system, runtime, messaging and call quality events,
 * built on the CLTypes enums and CLDeviceSettings. Several operations come in paired forms, such
 * as the plain and Async clearing calls and the plain and Sync native message calls.
 */
package com.dortevik.android.asl.managers.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.utils.CrashData;
import com.dortevik.android.asl.utils.ICrashHandler;
import com.dortevik.jcc.types.CLDeviceSettings;
import com.dortevik.jcc.types.CLTypes;

public interface ILoggerManager {
    /**
     * Receives the crash handler to use. isInitialized lets callers ask whether this setup has
     * already happened.
     */
    void initCL(ICrashHandler crashHandler);
    boolean isInitialized();

    String getVersion();

    void setupAccount(AccountModel account);

    void logMMMsgConfiguration(DidsWithStatus.DidStatus didStatus);

    void logReportedIssue(CLTypes.IssueCategory category, String description);

    void logMessagingStatus(boolean isInErrorState);

    void logPowerSaveModeIfEnabled();

    void logDataSaverModeIfApplicable();

    void logCircuitSwitchDisabled();

    void logCircuitSwitchEnabled();

    /**
     * Takes the call SID, a CLTypes network status and the bridge number as separate values.
     */
    void logCellularCallStart(String callSID, CLTypes.NetworkStatus networkStatus, String bridgeNumber);

    void setUploadDisabled(boolean disabled);

    boolean isDetailedLogsEnabled();

    void setLogLevel(int logLevel);

    void setLoggingFileEnabled(boolean enable);

    void clearLogFile();

    void clearLogFileAsync();

    /**
     * Takes how many of the latest records to return and hands them back as one String.
     */
    String getLastRecords(int numberOfRecords);

    void uploadLogs();

    void clearUserData();

    /**
     * Device id and push token are marked nullable. Name and email carry no such marking.
     */
    void setUserData(String name, String email, @Nullable String deviceId, @Nullable String pushToken);

    void flush();

    void logCallUserRating(int rating, String context);

    void stopGALogging();

    void logCallNoRtpOrRtcp(boolean hasRtpStream, boolean hasRtcpStream, String callId);

    void logAppDeviceSettingsChanged(CLDeviceSettings clDeviceSettings);

    void setAppLocale(String value);

    void setSysLocale(String value);

    /**
     * Three overloads add, in turn, a GaLabel and then a long value, so callers pass only the
     * detail they have.
     */
    void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action);
    void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label);
    void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label, long value);
    void logCSLEventUIView(CLTypes.OomaScreen screen);

    void terminateProcess();

    // System Logger
    void logCSLEventSystemStart();
    void logCSLEventSystemStop();
    void logCSLEventSystemActive();
    void logCSLEventSystemInactive();
    void logCSLEventSystemBackground();
    void logCSLEventSystemForeground();
    void logCSLEventSystemLowMemory();
    void logCSLEventSystemNetworkChanged();
    /**
     * The crash data must not be null, and whether it has a payload is passed as a separate flag.
     */
    void logCSLEventSystemCrash(@NonNull CrashData crashData, boolean hasPayload);
    void logCSLEventSystemLocalNotification(String msg);
    void logCSLEventSystemRemoteNotification(String title, String body, String id);
    void logCSLEventSystemAudioIntStart();
    void logCSLEventSystemAudioIntStop();
    void logCSLEventSystemAppSize();
    void logMMMsgGetChanges(String requestUrl, long responseTime);
    void logMMMsgProcessThreadsPayload(String requestUrl, int messageCount);
    void logMMMsgRetry(String mid, String cid, int retry);

    /**
     * Requests and responses are logged by separate calls, each with its own tick count. The two
     * take method, url and darUrl in different orders, so arguments must follow each signature.
     */
    void logCSLEventRuntimeWebRequest(String url, String darUrl, String method, String id, long requestTickCount);

    /**
     * The level here is a plain int, while logMessage takes a CLTypes.LogLevel. The Sync variant
     * below has exactly the same parameters.
     */
    void logNativeMessage(int level, String message, long requestTickCount);
    void logNativeMessageSync(int level, String message, long requestTickCount);
    void logCSLEventRuntimeWebResponse(String method, String darUrl, String url, long responseTickCount);

    void logCSLEventRuntimeLoginStart();

    void logCSLEventRuntimeLoginResult(@NonNull String loginResult);

    void logCSLEventRuntimeFiveUnsuccessfulLoginAttempts();

    void logCSLEventRuntimeError(@NonNull String errorDescription);

    void logCSLEventRuntimeWarning(@NonNull String warningDescription);

    void logCSLEventRuntimeBatteryLevel(@NonNull String batteryLevel);

    void logCSLEventUIAlert(String label, String action);
    /**
     * Two overloads: one takes a label and an action as text, the other a numeric code and a
     * display time.
     */
    void logCSLEventUIAlert(int code, int displayTime);

    /**
     * One call carries the incoming and outgoing jitter, latency and packet loss, the user's
     * rating and the call leg id for a single call.
     */
    void logCSLEventCallUserCallQuality(boolean isDirect, boolean isVideo, boolean isWifi, int inJitter, int inLatency, int inPackLoss, int inRating, int outJitter, int outLatency, int outPackLoss, String callLegId, String rating);

    /**
     * Coordinates and horizontal accuracy come as doubles, together with the local number they are
     * recorded for.
     */
    void addCallLocationAndMotion(double latitude, double longitude, double horizontalAccuracy, String localNumber);

    void addNativeLogEvent(long version);

    boolean isDebugBuild();

    void logMessage(CLTypes.LogLevel logLevel, String message);
}
