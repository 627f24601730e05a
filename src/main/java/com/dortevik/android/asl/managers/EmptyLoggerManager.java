/*
 * A do-nothing logger: every method of EmptyLoggerManager has an empty body or returns a fixed
 * value, so events, user data, locale settings, crash reports and upload requests handed to it are
 * dropped. It extends LoggerManager and implements ILoggerManager, so it can stand wherever either
 * type is expected. Its only work happens in the constructor, which hands the context to
 * LoggerManager. No call order is needed, but callers must cope with null from getVersion and
 * getLastRecords and with false from isDetailedLogsEnabled.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.utils.CrashData;
import com.dortevik.android.asl.utils.ICrashHandler;
import com.dortevik.jcc.types.CLDeviceSettings;
import com.dortevik.jcc.types.CLTypes;

/**
 * Package-private, with a package-private constructor, so only classes in
 * com.dortevik.android.asl.managers can create one.
 */
class EmptyLoggerManager extends LoggerManager implements ILoggerManager {

    /**
     * Whatever LoggerManager's constructor does with the context still runs here, and none of the
     * empty overrides below undo it.
     */
    EmptyLoggerManager(Context context) {
        super(context);
    }

    /**
     * The ICrashHandler argument is ignored, so no crash handler is installed through this object.
     */
    @Override
    public void initCL(ICrashHandler crashHandler) {

    }

    /**
     * The level is discarded, so later calls behave the same whatever level was set.
     */
    @Override
    public void setLogLevel(int level) {

    }

    @Override
    public void clearLogFile() {

    }

    @Override
    public void clearUserData() {

    }

    /**
     * None of the four strings are kept, which leaves clearUserData with nothing to clear.
     */
    @Override
    public void setUserData(String obfuscatedPhoneNumber, String obfuscatedObtsId, String obfuscatedLocalNumber, String dialplan) {

    }

    @Override
    public void clearLogFileAsync() {

    }

    @Override
    public String getVersion() {
        // Returns null instead of a version string, so callers that format or compare the version
        // must check for null first.
        return null;
    }

    @Override
    public boolean isDetailedLogsEnabled() {
        // Fixed at false, so code that gates extra detail on this flag takes the non-detailed
        // branch.
        return false;
    }

    @Override
    public void logMessagingStatus(boolean res) {

    }

    @Override
    public void setLoggingFileEnabled(boolean enabled) {

    }

    /**
     * No upload is started, and setUploadDisabled below has no effect either way.
     */
    @Override
    public void uploadLogs() {

    }

    @Override
    public void setUploadDisabled(boolean disabled) {

    }

    @Override
    public void setAppLocale(String lang) {

    }

    @Override
    public void setSysLocale(String lang) {

    }

    @Override
    public void logCSLEventSystemStart() {

    }

    @Override
    public void logCSLEventSystemStop() {

    }

    @Override
    public void logCSLEventSystemAudioIntStart() {

    }

    @Override
    public void logCSLEventSystemAudioIntStop() {

    }

    @Override
    public void logCSLEventSystemLowMemory() {
    }

    @Override
    public void logCSLEventSystemBackground() {
    }

    @Override
    public void logCSLEventSystemForeground() {
    }

    @Override
    public void logCSLEventSystemActive() {

    }

    @Override
    public void logCSLEventSystemInactive() {

    }

    @Override
    public void logCSLEventSystemRemoteNotification(String messageType, String notificationId, String payload) {

    }

    @Override
    public void logCSLEventSystemLocalNotification(String notificationId) {

    }

    @Override
    public void logCSLEventSystemAppSize() {

    }

    @Override
    public void logCSLEventSystemNetworkChanged() {

    }

    /**
     * Crash data is dropped whether or not the crash is native, so nothing is kept for later
     * upload.
     */
    @Override
    public void logCSLEventSystemCrash(CrashData crashData, boolean isNativeCrash) {

    }

    @Override
    public void logCallNoRtpOrRtcp(boolean isIncoming, boolean isLine2, String uuid) {

    }

    /**
     * The long arguments here and in both native message methods are ignored; the sync and async
     * forms are equally empty, so neither blocks.
     */
    @Override
    public void addNativeLogEvent(long logEvent) {

    }

    @Override
    public void logNativeMessage(int level, String tag, long message) {

    }

    @Override
    public void logNativeMessageSync(int level, String tag, long message) {

    }

    /**
     * None of the quality metrics are checked or stored, so out-of-range jitter, rtt, score or
     * rating values pass silently.
     */
    @Override
    public void logCSLEventCallUserCallQuality(final boolean userRated,
                                               final boolean isOutgoing,
                                               final boolean isWifiCall,
                                               final int jitter,
                                               final int rtt,
                                               final int packetLoss,
                                               final int bitrate,
                                               final int duration,
                                               final int score,
                                               final int rating,
                                               final String uuid,
                                               final String appId) {

    }

    @Override
    public void logCSLEventRuntimeLoginStart() {

    }

    @Override
    public void logCSLEventRuntimeLoginResult(String login) {

    }

    @Override
    public void logCSLEventRuntimeError(String error) {

    }

    @Override
    public void logCSLEventRuntimeFiveUnsuccessfulLoginAttempts() {
    }

    @Override
    public void logCSLEventRuntimeWarning(String description) {
    }

    @Override
    public void logCSLEventRuntimeWebRequest(String src, String function, String method, String data, long retries) {

    }

    @Override
    public void logCSLEventRuntimeWebResponse(String src, String function, String ret, long result) {

    }

    @Override
    public void logCSLEventRuntimeBatteryLevel(String data) {

    }

    /**
     * All three logCSLEventUIEvent overloads are empty, whichever of label and value is supplied.
     */
    @Override
    public void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action) {

    }

    @Override
    public void stopGALogging() {

    }

    @Override
    public void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label) {

    }

    @Override
    public void logCSLEventUIEvent(CLTypes.GaCategory category, CLTypes.GaAction action, CLTypes.GaLabel label, long value) {

    }

    @Override
    public void logCSLEventUIView(CLTypes.OomaScreen oomaScreen) {

    }

    @Override
    public void logCSLEventUIAlert(String header, String description) {

    }

    @Override
    public void logCSLEventUIAlert(int headerId, int descriptionId) {

    }

    @Override
    public void logCallUserRating(int starNum, String description) {

    }

    @Override
    public void logCellularCallStart(String number, CLTypes.NetworkStatus networkStatus, String callingNumber) {

    }

    @Override
    public void logAppDeviceSettingsChanged(CLDeviceSettings deviceSettings) {

    }


    /**
     * The account is never read, so a null AccountModel is accepted here.
     */
    @Override
    public void setupAccount(AccountModel account) {

    }

    @Override
    public void logReportedIssue(CLTypes.IssueCategory category, String description) {

    }

    /**
     * The process keeps running; this override does nothing.
     */
    @Override
    public void terminateProcess() {

    }

    @Override
    public String getLastRecords(int errorCount) {
        // Returns null for any errorCount, including zero or negative values.
        return null;
    }

    @Override
    public void logMessage(CLTypes.LogLevel level, String textMessage) {

    }

    @Override
    public void logCircuitSwitchEnabled() {
    }

    @Override
    public void logCircuitSwitchDisabled() {
    }

    @Override
    public void logMMMsgConfiguration(DidsWithStatus.DidStatus didStatus) {
    }

    @Override
    public void logMMMsgProcessThreadsPayload(String payload, int result) {
    }

    @Override
    public void logMMMsgGetChanges(String payload, long result) {
    }

    @Override
    public void logDataSaverModeIfApplicable() {
    }

    @Override
    public void logPowerSaveModeIfEnabled() {
    }

    @Override
    public void logMMMsgRetry(String messageId, String threadId, int retryIndex) {
    }

    /**
     * Location and motion values are dropped without any range check on latitude, longitude or
     * altitude.
     */
    @Override
    public void addCallLocationAndMotion(double latitude, double longitude, double altitude, String address) {
    }
}
