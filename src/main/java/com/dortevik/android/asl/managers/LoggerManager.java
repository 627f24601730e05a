/*
 * Forwards the app's logging, analytics and crash-reporting events to a ClientLoggingWrapper,
 * guarded by a one-way initialized flag. initCL must run first: it gathers the app name, version,
 * hardware id, a storage directory and two locale strings, configures the wrapper with an
 * analytics listener, sets the flag and starts the crash handler. Before that, most methods return
 * quietly, and the string getters return "". A few methods, such as native log messages, messaging
 * diagnostics, the debug and detailed-log checks and process termination, call the wrapper without
 * checking the flag. User identity set through setupAccount or setUserData goes to both the
 * wrapper and the crash handler.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dortevik.android.asl.analytics.ClientLoggerListener;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.CrashData;
import com.dortevik.android.asl.utils.ICrashHandler;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.ClientLoggingWrapper;
import com.dortevik.jcc.types.CLDeviceSettings;
import com.dortevik.jcc.types.CLTypes;

import java.io.File;
import java.util.Locale;

//|---------------------------------------------------------------------------------
//| Logging layer
//|---------------------------------------------------------------------------------

class LoggerManager extends AbsManager implements ILoggerManager {
	/**
	 * Created in the constructor, so it is non-null from the start; the methods that skip the
	 * initialized check depend on that.
	 */
	private ClientLoggingWrapper mWrapper;
	/**
	 * Assigned only in initCL; stopGALogging checks the flag first, so it never reaches this while
	 * it is still null.
	 */
	private ClientLoggerListener mGoogleAnalyticsListener;
	/**
	 * Set to true at the end of wrapper configuration in initCL; nothing shown sets it back to
	 * false.
	 */
	private boolean isInitialized = false;
	/**
	 * Stays null until initCL stores the handler; clearUserData and setUserData use it only after
	 * the initialized check.
	 */
	private ICrashHandler mCrashHandler = null;

	LoggerManager(Context context) {
		super(context);
		// The wrapper is built here rather than in initCL, so the unchecked methods can call it
		// before initialization.
		mWrapper = new ClientLoggingWrapper(context);
	}

	@Override
	public void initCL(ICrashHandler handler) {
		ServiceManager manager = ServiceManager.getInstance();
		String appName = getAppNameFromConfig();
		String appVersion = SystemUtils.getVersion(getContext(), true);
		String cacheDir = SystemUtils.getExternalAppDirectoryPath(getContext());
		// When the external app directory path comes back empty, the root of external storage is
		// used as the cache directory instead.
		if (cacheDir.isEmpty()) {
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		mGoogleAnalyticsListener = new ClientLoggerListener(getContext());
		// The app locale comes from the localization manager found by name, and the system locale
		// comes from Locale.getDefault(); both are converted to strings before being passed to the
		// wrapper.
		ILocalizationManager localizationManager = ((ILocalizationManager) manager.getManager("localization"));
		mWrapper.initCLConfig(appName, appVersion, getHardwareId(), cacheDir,
				SystemUtils.convertLocaleToString(localizationManager.getCurrentAppLocale()),
				SystemUtils.convertLocaleToString(Locale.getDefault()),
				mGoogleAnalyticsListener);
		// The flag is set as soon as the wrapper is configured, and then the handler is stored and
		// started; the handler must be non-null because start is called on it directly.
		isInitialized = true;
		mCrashHandler = handler;
		mCrashHandler.start(getContext());
	}

	/**
	 * Package-private so that it can be replaced; it reads the id from SystemUtils using the
	 * stored context.
	 */
	String getHardwareId() {
		return SystemUtils.getHardwareId(mContext);
	}

	@Override
	public void setupAccount(AccountModel account) {
		// A null account is ignored. The country key comes from the loaded app config, and "US" is
		// used when no config is available yet.
		if (account != null) {
			AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
			AppConfig appConfig = appConfigManager.getAppConfig();
			String countryKey = appConfig != null ? appConfig.getCountry().getCountryKey() : "US";
			// The account's extension is passed in the pin position of setUserData.
			setUserData(account.getLogin(), account.getExtension(), account.getCustomerPk(), countryKey);
		}
	}

	private String getAppNameFromConfig() {
		return "Office";
	}

	@Override
	public void clearUserData() {
		// Pending records are flushed before the user data is cleared, and the crash handler's
		// user id is reset to empty strings.
		if (!isInitialized()) return;
		mWrapper.flushAndClearUserData();
		mCrashHandler.setUserId("", "");
	}

	@Override
	public void setUserData(String login, String pin, String customerPkPro, String countryKey) {
		if (!isInitialized()) return;
		// A login that looks like a phone number is reformatted in COUNTRY format for the wrapper;
		// any other login is passed through unchanged. The crash handler always receives the raw
		// login.
		String parsedLogin = ContactUtils.isPhoneNumber(login)
				? PhoneNumberFormatter.getNumberInFormat(login, AbsPhoneNumberFormatter.NumberFormat.COUNTRY)
				: login;
		mWrapper.setUserData(parsedLogin, pin, customerPkPro, countryKey);
		mCrashHandler.setUserId(login, pin);
	}

	@Override
	public void setLoggingFileEnabled(boolean enabled) {
		if (!isInitialized()) return;
		mWrapper.setLoggingFileEnabled(enabled);
	}

	@Override
	public void setUploadDisabled(boolean disabled) {
		if (!isInitialized()) return;
		mWrapper.setUploadDisabled(disabled);
	}

    @Override
    public void uploadLogs() {
		// The call manager is looked up before the checks; the upload is skipped before
		// initialization and while a call is active.
		ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
		if (isInitialized() && !callManager.isActiveOomaCall()) {
            mWrapper.uploadAllCLRecords();
        }
    }

	@Override
	public void clearLogFile() {
		if (!isInitialized()) return;
		mWrapper.clearCLLogFile();
	}

	@Override
	public void clearLogFileAsync() {
		if (!isInitialized()) return;
		mWrapper.clearLogFileAsync();
	}

	@Override
	public void setLogLevel(int logLevel) {
		if (!isInitialized()) return;
		mWrapper.setLogLevel(logLevel);
	}

	@Override
	public void setAppLocale(String locale) {
		if (!isInitialized()) return;
		mWrapper.setAppLocale(locale);
	}

	@Override
	public void setSysLocale(String locale) {
		if (!isInitialized()) return;
		mWrapper.setSysLocale(locale);
	}

	@Override
	public void addCallLocationAndMotion(double latitude, double longitude, double speed, String motionActivityType) {
		if (!isInitialized()) return;
		mWrapper.addCallLocationAndMotion(latitude, longitude, speed, motionActivityType);
	}

	@Override
	public String getLastRecords(int nCount) {
		// Returns an empty string before initialization instead of asking the wrapper.
		if (!isInitialized()) return "";
		return mWrapper.getLastRecords(nCount);
	}

	@Override
	public String getVersion() {
		if (!isInitialized()) return "";
		return mWrapper.getVersion();
	}

	@Override
	public boolean isDebugBuild() {
		// This check is not guarded, which is possible because the wrapper exists from
		// construction.
		return mWrapper.isDebugBuild();
	}

	@Override
	public void stopGALogging() {
		if (!isInitialized()) return;
		mGoogleAnalyticsListener.stop();
	}

	@Override
	public void logCSLEventSystemStart() {
		if (!isInitialized()) return;
		// The start event carries the installed package size from getAppSize, which is 0 if the
		// lookup fails.
		mWrapper.logAppStart(getAppSize());
	}

	@Override
	public void logCSLEventSystemBackground() {
		if (!isInitialized()) return;
		mWrapper.logAppBackground();
	}

	@Override
	public void logCSLEventSystemForeground() {
		if (!isInitialized()) return;
		mWrapper.logAppForeground();
	}

	@Override
	public void logCSLEventSystemInactive() {
		if (!isInitialized()) return;
		mWrapper.logAppInactive();
	}

	@Override
	public void logCSLEventSystemActive() {
		if (!isInitialized()) return;
		mWrapper.logAppActive();
	}

	@Override
	public void logCSLEventSystemLowMemory() {
		if (!isInitialized()) return;
		mWrapper.logAppMemory();
	}

	@Override
	public void logCSLEventSystemRemoteNotification(String appName, String message, String timestamp) {
		if (!isInitialized()) return;
		mWrapper.logRemoteNotification(appName, message, timestamp);
	}

	@Override
	public void logCSLEventSystemLocalNotification(String timestamp) {
		if (!isInitialized()) return;
		mWrapper.logLocalNotification(timestamp);
	}

	@Override
	public void logCSLEventSystemCrash(CrashData crashData, boolean checkServiceState) {
		if (!isInitialized()) return;
		// The crash data is unpacked into id, name, reason and date. checkServiceState is passed
		// through to the wrapper unchanged.
		mWrapper.logAppCrash(crashData.getId(), crashData.getName(), crashData.getReason(), crashData.getDate(), checkServiceState);
	}


	@Override
	public void logCSLEventSystemNetworkChanged() {
		if (!isInitialized()) return;
		mWrapper.logNetChange();
	}

	@Override
	public void logCSLEventSystemAudioIntStart() {
		if (!isInitialized()) return;
		mWrapper.logAudioIntStart();
	}

	@Override
	public void logCSLEventSystemAudioIntStop() {
		if (!isInitialized()) return;
		mWrapper.logAudioIntStop();
	}

	@Override
	public void logCSLEventSystemStop() {
		if (!isInitialized()) return;
		mWrapper.logAppTerminated();
	}

	@Override
	public void logCSLEventSystemAppSize() {
		if (!isInitialized()) return;
		mWrapper.logAppSize(getAppSize());
	}

	@Override
	public void logAppDeviceSettingsChanged(CLDeviceSettings cldeviceSettings) {
		if (!isInitialized()) return;
		mWrapper.logAppDeviceSettingsChanged(cldeviceSettings);
	}

	@Override
	public void logCircuitSwitchEnabled() {
		if (!isInitialized()) return;
		mWrapper.logCircuitSwitchEnabled();
	}

	@Override
	public void logCircuitSwitchDisabled() {
		if (!isInitialized()) return;
		mWrapper.logCircuitSwitchDisabled();
	}

	@Override
	public void logPowerSaveModeIfEnabled() {
		if (!isInitialized()) return;
		Context context = getContext();
		// A missing PowerManager counts as power save being off. Only an enabled power save mode
		// produces a runtime warning, and that warning goes through the same initialized check.
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isPowerSave = powerManager != null && powerManager.isPowerSaveMode();
		ASLog.d("logPowerSaveModeIfEnabled, power save mode is " + isPowerSave);
		if (isPowerSave) {
			logCSLEventRuntimeWarning("Power save is enabled, some functions may not work properly");
		}
	}

	@Override
	public void logDataSaverModeIfApplicable() {
		if (!isInitialized()) return;
		Context context = getContext();

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Runs only when the active network is metered. Each known restrict-background status maps
		// to a message, and an unknown status leaves logMsg null, which TextUtils.isEmpty then
		// skips.
		if (connMgr != null && connMgr.isActiveNetworkMetered()) {
			int restrictBackgroundStatus = connMgr.getRestrictBackgroundStatus();
			String logMsg = null;
			switch (restrictBackgroundStatus) {
				case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
					logMsg = "Data Saver is disabled.";
					break;
				case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
					logMsg = "The user has enabled Data Saver but the app is whitelisted.";
					break;
				case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
					logMsg = "The user has enabled Data Saver.";
					break;
				default:
					break;
			}

			if (!TextUtils.isEmpty(logMsg)) {
				ASLog.d("logDataSaverModeIfApplicable. " + logMsg);
				logCSLEventRuntimeWarning(logMsg);
			}
		} else {
			// On a non-metered network, or when no ConnectivityManager is available, only a local
			// debug line is written and nothing reaches the wrapper.
			ASLog.d("The device is not on a metered network. Use data as required to perform syncs, downloads, and updates.");
		}
	}

	@Override
	public void logCallNoRtpOrRtcp(boolean isMissingRtp, boolean isMissingRtcp, String callOutNo) {}

	@Override
	public void logCSLEventUIView(CLTypes.OomaScreen oomaScreen) {
		if (!isInitialized()) return;
		mWrapper.logCLUIView(oomaScreen);
	}

	@Override
	public void logCSLEventUIEvent(CLTypes.GaCategory gaCategory, CLTypes.GaAction gaAction) {
		if (!isInitialized()) return;
		// The two-argument overload always sends the no-label constant.
		mWrapper.logCLUIEvent(gaCategory, gaAction, CLTypes.GaLabel.EVENT_USER_NO_LABEL);
	}

	@Override
	public void logCSLEventUIEvent(CLTypes.GaCategory gaCategory, CLTypes.GaAction gaAction, CLTypes.GaLabel gaLabel) {
		if (!isInitialized()) return;
		// A null label is replaced with the no-label constant, so the wrapper never receives null
		// here.
		if (gaLabel == null) {
			gaLabel = CLTypes.GaLabel.EVENT_USER_NO_LABEL;
		}
		mWrapper.logCLUIEvent(gaCategory, gaAction, gaLabel);
	}

	@Override
	public void logCSLEventUIEvent(CLTypes.GaCategory gaCategory, CLTypes.GaAction gaAction, CLTypes.GaLabel gaLabel, long gaValue) {
		if (!isInitialized()) return;
		// Unlike the three-argument overload, this one passes the label through without replacing
		// null.
		mWrapper.logCLUIEvent(gaCategory, gaAction, gaLabel, gaValue);
	}

	@Override
	public void logCSLEventUIAlert(String title, String uiAlert) {
		if (!isInitialized()) return;
		mWrapper.logCLUIAlert(title, uiAlert);
    }

	@Override
	public void logCSLEventUIAlert(int title, int uiAlert) {
		if (!isInitialized()) return;
		// Both resource ids are turned into strings with SystemUtils.getStringUsLocale and then
		// passed to the string overload, which checks the initialized flag again.
		String titleStr = SystemUtils.getStringUsLocale(getContext(), title);
		String uiAlertStr = SystemUtils.getStringUsLocale(getContext(), uiAlert);
		logCSLEventUIAlert(titleStr, uiAlertStr);
	}

	@Override
	public void logReportedIssue(CLTypes.IssueCategory issueCategory, String issue) {
		if (!isInitialized()) return;
		mWrapper.logLClogReportedIssue(issueCategory, issue);
	}


	@Override
	public void logCSLEventRuntimeWebRequest(String url, String method, String headers, String body, long requestId) {
		if (!isInitialized()) return;
		mWrapper.logWebRequest(url, method, headers, body, requestId);
	}

	@Override
	public void logCSLEventRuntimeWebResponse(String url, String response, String headers, long requestId) {
		if (!isInitialized()) return;
		mWrapper.logWebResponse(url, response, headers, requestId);
	}

	@Override
	public void logCSLEventRuntimeWarning(String warningString) {
		if (!isInitialized()) return;
		mWrapper.logWarning(warningString);
	}

	@Override
	public void logCSLEventRuntimeLoginStart() {
		if (!isInitialized()) return;
		mWrapper.logLoginStart();
	}

	@Override
	public void logCSLEventRuntimeLoginResult(String code) {
		if (!isInitialized()) return;
		mWrapper.logLoginResult(code);
	}

	@Override
	public void logCSLEventRuntimeBatteryLevel(String level) {
		if (!isInitialized()) return;
		mWrapper.logBatteryLevel(level);
	}

	@Override
	public void logCSLEventRuntimeError(String errorString) {
		if (!isInitialized()) return;
		mWrapper.logSysRuntimeError(errorString);
	}

	@Override
	public void logCSLEventRuntimeFiveUnsuccessfulLoginAttempts() {
		if (!isInitialized()) return;
		mWrapper.logFiveLoginAttempts();
	}

	@Override
	public void logCallUserRating(int rating, String callInfo) {
		if (!isInitialized()) return;
		mWrapper.logCallUserRating(rating, callInfo);
	}

	@Override
	public void logCSLEventCallUserCallQuality(final boolean isDirect, final boolean isVideo,
										final boolean isWifi, final int inJitter,
									   final int inLatency, final int inPackLoss,
									   final int inRating, final int outJitter,
									   final int outLatency, final int outPackLoss,
									   final String callLegId,
									   final String rating) {
		if (!isInitialized()) return;
		mWrapper.logCallUserQuality(isDirect, isVideo, isWifi, inJitter,
				inLatency, inPackLoss, inRating, outJitter, outLatency,
				outPackLoss, callLegId, rating);
	}

	@Override
	public void logCellularCallStart(String callId, CLTypes.NetworkStatus callStatus, String phone) {
		if (!isInitialized()) return;
		mWrapper.logCellularCallStart(callId, callStatus, phone);
	}

	@Override
	public void logMessage(CLTypes.LogLevel logLevel, String logMessage) {
		if (!isInitialized()) return;
		mWrapper.logDebugMsg(logLevel, logMessage);
	}

	@Override
	public void logMessagingStatus(boolean isEnabled) {
		// Goes through logMessage at the mandatory level, so the initialized check applies there.
		// For example, true produces "Messaging feature is enabled".
		logMessage(CLTypes.LogLevel.LOG_LEVEL_MANDATORY, "Messaging feature is " + (isEnabled ? "enabled" : "disabled"));
	}

	@Override
	public void logNativeMessage(int logLevel, String logMessage, long timestamp) {
		// Native messages skip the initialized check and go straight to the wrapper's asynchronous
		// path. The Sync variant below uses the wrapper's synchronous call instead.
		mWrapper.logDebugMsgNative(logLevel, logMessage, timestamp);
	}

	@Override
	public void logNativeMessageSync(int logLevel, String logMessage, long timestamp) {
        mWrapper.logDebugMsgNativeSync(logLevel, logMessage, timestamp);
	}

	@Override
	public void terminateProcess() {
        // This call is not guarded, so it reaches the wrapper even before initCL.
        mWrapper.terminateProcess();
	}

	@Override
	public boolean release() {
 		return false;
	}

	@Override
	public void flush() {
		if (!isInitialized()) return;
		mWrapper.flush();
	}

	@Override
	public void addNativeLogEvent(long handle) {
		// Passes the handle to the wrapper without checking initialization.
		mWrapper.logCustomJson(handle);
	}

	@Override
	public boolean isDetailedLogsEnabled() {
		return mWrapper.isDetailedLogs();
	}

	@Override
	public void logMMMsgRetry(String correlationId, String requestId, int attemptNumber) {
		mWrapper.logMMMsgRetry(correlationId, requestId, attemptNumber);
	}

	@Override
	public void logMMMsgConfiguration(DidsWithStatus.DidStatus newConfiguration) {
		// The enum constant's name, not its ordinal, is what the wrapper receives.
		mWrapper.logMMMsgConfiguration(newConfiguration.name());
	}

	@Override
	public void logMMMsgGetChanges(String syncToken, long syncVersion) {
		mWrapper.logMMMsgGetChanges(syncToken, syncVersion);
	}

	@Override
	public void logMMMsgProcessThreadsPayload(String coverageDid, int payloadSize) {
		mWrapper.logMMMsgProcessThreadsPayload(coverageDid, payloadSize);
	}

	@Override
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Returns the file size in bytes of the public source file for a fixed package name. If the
     * package is not found, the error is logged and 0 is returned.
     */
    long getAppSize() {
		long appSize = 0;
		try {
			Context context = getContext();
			ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo("com.dortevik.office2", 0);
			File srcDir = new File(packageInfo.publicSourceDir);
			appSize = srcDir.length();
		} catch (PackageManager.NameNotFoundException e) {
			ASLog.e("Could not obtain app size", e);
		}

		return appSize;
    }

    /**
     * Replaces the wrapper after construction; isInitialized is left unchanged.
     */
    protected void setWrapper(ClientLoggingWrapper wrapper) {
        mWrapper = wrapper;
    }

    /**
     * Replaces the crash handler without calling start on it, and leaves the initialized flag as
     * it is.
     */
    protected void setCrashHandler(ICrashHandler crashHandler) {
        mCrashHandler = crashHandler;
    }
}
