/*
 * Wraps a LibraryCallManager behind a logging facade: most public call-control methods log,
 * delegate to the manager and log again. initializeStack does its setup once until stopSip clears
 * the flag. That setup takes a partial wake lock, registers a connectivity receiver and
 * initializes the manager. Connectivity broadcasts are debounced on the main looper and passed to
 * the manager only while it reports started. stopSip clears the flag, emits a fake disconnected
 * state, unregisters the receiver, releases the wake lock and stops the stack. When the stack was
 * running, it also broadcasts ACTION_SIP_STACK_DESTROYED within the app package.
 */
package com.dortevik.android.asl.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.events.StartSipFailedEvent;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.network.ConnectivityManager;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SipWrapper {
    /**
     * Broadcast actions and extras shared with StateBroadcastHelper and stopSipStack; receivers
     * elsewhere match on these exact strings, so changing a value breaks them.
     */
    public static final String ACTION_CALL_STARTED = "com.dortevik.office2.CALL_STARTED";
    public static final String ACTION_CALL_STATE_CHANGED = "com.dortevik.office2.CALL_STATE_CHANGED";
    public static final String ACTION_CALL_TRANSFER_CHANGED = "com.dortevik.office2.CALL_TRANSFER_CHANGED";
    public static final String ACTION_CALL_MEDIA_CHANGED = "com.dortevik.office2.CALL_MEDIA_CHANGED";
    public static final String ACTION_PKG_LOSS = "com.dortevik.office2.PKG_LOSS";
    public static final String ACTION_SIP_STACK_DESTROYED = "com.dortevik.office2.SIP_STACK_DESTROYED";
    public static final String EXTRA_CALL_INFO = "call_info";
    public static final String EXTRA_IS_ONLINE = "is_online";
    public static final String EXTRA_MEDIA_INFO = "media_info";

    private static final String LOG_TAG = "SipService: ";

    /**
     * Debounce window in milliseconds, as used by Handler.postDelayed, so 1000 means one second.
     */
    private static final int NETWORK_CHANGED_DELAY = 1000;

    private static final float DEFAULT_TX_LEVEL = 1.0f;
    private static final float EXTRA_TX_LEVEL = 4.0f;

    private static final String EXTRA_CONFIG = "config";

    /**
     * Guards initializeStack so the wake lock, receiver and manager init happen once per start;
     * only stopSip resets it to false.
     */
    private volatile boolean mIsStackInitialized = false;
    /**
     * Non-null only between initializeStack and stopSip; releaseWakeLock uses null to mean nothing
     * is held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private final Context mContext;
    /**
     * Runs on the main looper; onNetworkChanged removes every pending callback on it, so posting
     * anything else here would be cancelled by the next network change.
     */
    private final Handler mPostponedHandler;

    /**
     * Null whenever no receiver is registered, which lets unregisterNetworkReceiver be called
     * safely before any initialization.
     */
    private BroadcastReceiver mNetworkReceiver;
    private final LibraryCallManager mLibraryCallManager;

    private static final String JOB_TAG = "SipJob";
    private static final String JOB_GROUP_ID = "sip_group";

    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public SipWrapper(Context context) {
        // Keeps the application context so this long-lived object does not hold on to whatever
        // component created it.
        mContext = context.getApplicationContext();
        mPostponedHandler = new Handler(Looper.getMainLooper());
        mLibraryCallManager = new LibraryCallManager(mContext);
    }

    /**
     * Returns false without touching the manager in two cases: there is no current account, or the
     * network is NOT_REACHABLE. In the second case it also posts StartSipFailedEvent. Otherwise it
     * returns the manager's own result for the three identifiers.
     */
    public boolean handleIncomingCall(final String callId, final String phoneNumber, String sipCallId) {
        ASLog.d(LOG_TAG + "call startSip() callId = " + callId);
        final IAccountManager accountManager = (IAccountManager)
            ServiceManager.getInstance().getManager("account");

        if (accountManager.getCurrentAccount() == null) {
            return false;
        }

        // Status is read fresh from the app's ConnectivityManager on each call, not taken from the
        // last broadcast.
        CLTypes.NetworkStatus networkStatus = getCurrentNetworkStatus();
        if (networkStatus == CLTypes.NetworkStatus.NOT_REACHABLE) {
            ASLog.d(LOG_TAG + "Cannot start: network status: " + networkStatus.name());
            ServiceManager.getInstance().getEventBus().post(new StartSipFailedEvent());
            return false;
        }

        ASLog.d(LOG_TAG + "Started handleIncomingCall callId = " + callId + " network status: " + networkStatus.name());
        return mLibraryCallManager.handleIncomingCall(callId, phoneNumber, sipCallId);
    }

    public void stopSip() {
        ASLog.d(LOG_TAG + "call stopSip()");
        // Cleared first so that a later initializeStack sets everything up again, even if a
        // following step fails.
        mIsStackInitialized = false;
        // Emitted before the stack is stopped, while the manager is still running, so listeners
        // see calls end before ACTION_SIP_STACK_DESTROYED.
        mLibraryCallManager.generateFakeDisconnectedState();
        unregisterNetworkReceiver();
        releaseWakeLock();
        stopSipStack();
        ASLog.d(LOG_TAG + "call stopSip() completed");
    }

    /**
     * Idempotent: a second call, or a call without a prior initializeStack, does nothing because
     * the field is null.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public boolean isStarted() {
        ASLog.d(LOG_TAG + "call isStarted()");
        boolean isStarted = mLibraryCallManager.isStarted();
        ASLog.d(LOG_TAG + "call isStarted: " + isStarted);
        return isStarted;
    }

    public boolean isRegistered() {
        ASLog.d(LOG_TAG + "call isRegistered()");
        boolean isRegistered = mLibraryCallManager.isRegistered();
        ASLog.d(LOG_TAG + "call isRegistered: " + isRegistered);
        return isRegistered;
    }

    public boolean startPreregistration() {
        ASLog.d(LOG_TAG + "startPreregistration");
        boolean result = mLibraryCallManager.startPreregistration();
        ASLog.d(LOG_TAG + "startPreregistration result " + result);
        return result;
    }

    public boolean makeCall(String sipCallId, String phoneNumber, boolean isSpeakerphoneOn) {
        ASLog.d(LOG_TAG + "calling make call callId = " + sipCallId);
        boolean isSuccess = mLibraryCallManager.makeCall(sipCallId, phoneNumber, isSpeakerphoneOn);
        ASLog.d(LOG_TAG + "call makeCall() completed callId = " + sipCallId + " isSuccess " + isSuccess);
        // Battery level is logged only in debug or alpha builds; see logCLBatteryState.
        logCLBatteryState("Call is started");
        return isSuccess;
    }

    /**
     * The flag is passed through unchanged; what it does on a remote hangup is decided by the
     * manager.
     */
    public void hangupCall(String sipCallId, boolean stopSipStackOnRemoteHangup) {
        ASLog.d(LOG_TAG + "call hangupCall("+stopSipStackOnRemoteHangup+") callId = " + sipCallId);
        mLibraryCallManager.hangUp(sipCallId, stopSipStackOnRemoteHangup);
        ASLog.d(LOG_TAG + "call hangupCall() completed callId = " + sipCallId);
    }

    public void hangupAllCalls() {
        ASLog.d(LOG_TAG + "call hangupAllCalls()");
        mLibraryCallManager.hangUpAllCalls();
        ASLog.d(LOG_TAG + "call hangupAllCalls() completed");
    }

    public void answerCall(String sipCallId) {
        ASLog.d(LOG_TAG + "call answerCall() callId " + sipCallId);
        mLibraryCallManager.answer(sipCallId);
        ASLog.d(LOG_TAG + "call answerCall() completed callId = " + sipCallId);
        logCLBatteryState("Call is started");
    }

    public void holdCall(String sipCallId) {
        ASLog.d(LOG_TAG + "call holdCall() callId = " + sipCallId);
        mLibraryCallManager.hold(sipCallId);
        ASLog.d(LOG_TAG + "call holdCall() completed callId = " + sipCallId);
    }

    public void resumeCall(String sipCallId) {
        ASLog.d(LOG_TAG + "call resumeCall() callId = " + sipCallId);
        mLibraryCallManager.unhold(sipCallId);
        ASLog.d(LOG_TAG + "call resumeCall() completed callId = " + sipCallId);
    }

    public void muteMicrophone(boolean enabled) {
        ASLog.d(LOG_TAG + "call muteMicrophone(" + enabled + ")");
        mLibraryCallManager.mute(enabled);
        ASLog.d(LOG_TAG + "call muteMicrophone() completed");
    }

    public void sendDtmf(String sipCallId, int digit) {
        ASLog.d(LOG_TAG + "call sendDtmf(" + digit + ") callId = " + sipCallId);
        mLibraryCallManager.sendDtmf(sipCallId, digit);
        ASLog.d(LOG_TAG + "call sendDtmf() completed "+digit+" callId = " + sipCallId);
    }

    public void transferCall(String sipCallId, String toCall) {
        ASLog.d(LOG_TAG + "call transferCall(" + sipCallId + ", " + toCall + ")");
        mLibraryCallManager.transferCall(sipCallId, toCall);
        ASLog.d(LOG_TAG + "call transferCallRunnable() completed callId = " + sipCallId);
    }

    public void transferCallAttended(String callId, String sipCallId) {
        ASLog.d(LOG_TAG + "call transferCallAttended(" + callId + ", " + sipCallId + ")");
        mLibraryCallManager.transferCallAttended(callId, sipCallId);
        ASLog.d(LOG_TAG + "call transferCallAttendedRunnable() completed callId = " + callId);
    }

    public void mergeCall(String leadCallId, String secondaryCallId) {
        ASLog.d(LOG_TAG + "call mergeCall(" + leadCallId + ", " + secondaryCallId + ")");
        mLibraryCallManager.mergeCall(leadCallId, secondaryCallId);
        ASLog.d(LOG_TAG + "call mergeCallRunnable() completed callId = " + secondaryCallId);
    }

    /**
     * Maps the ordinal and logs it. Values other than 1 or 2 fall back to AUTO, for example 7 logs
     * AUTO:0.
     */
    public void changeTransport(int transportOrdinal) {
        Transport transport = Transport.fromValue(transportOrdinal);
        ASLog.d(LOG_TAG + "call changeTransport(" + transport.name() + ":" + transport.ordinal() + ")");
        ASLog.d(LOG_TAG + "call changeTransport() completed");
    }

    public void setSoundDeviceEnabled(boolean enabled) {
        ASLog.d(LOG_TAG + "call setSoundDeviceEnabled(" + enabled + ");");
        mLibraryCallManager.setSoundDeviceEnabled(enabled);
        ASLog.d(LOG_TAG + "call setSoundDeviceEnabled() completed");
    }

    public String getRemoteDtmf() {
        return mLibraryCallManager.getRemoteDtmf();
    }

    public double getCallIncomingPacketLoss() {
        return mLibraryCallManager.getCallIncomingPacketLoss();
    }

    public String getCurrentCodecName() {
        return mLibraryCallManager.getCurrentCodecName();
    }

    public String getCallStatistics() {
        ASLog.d(LOG_TAG + "call getCallStatistics()");
        return mLibraryCallManager.getCallStatistics();
    }

    public CallInfoContaiter getCallState(String sipCallId) {
        return mLibraryCallManager.getCallState(sipCallId);
    }

    public List<CallInfoContaiter> getAllCalls() {
        return mLibraryCallManager.getAllCalls();
    }

    public String getSipCallId(String phoneNumber) {
        return mLibraryCallManager.getSipCallId(phoneNumber);
    }

    private CLTypes.NetworkStatus getCurrentNetworkStatus() {
        // The cast targets the app's own ConnectivityManager class fetched by key, not the Android
        // system service of the same name.
        ConnectivityManager connectivityManager = (ConnectivityManager) ServiceManager.getInstance().getManagerV2("connectivityManager");
        return connectivityManager.getNetworkStatus();
    }

    /**
     * Each change cancels the pending runnable and schedules a new one. For example, changes at 0
     * ms, 300 ms and 800 ms deliver only the 800 ms status, at 1800 ms. The started check runs
     * when the runnable fires, not when it is posted, so a stack stopped within the window gets
     * nothing.
     */
    private void onNetworkChanged(final CLTypes.NetworkStatus networkStatus) {
        // Debounce: only the latest network change within the delay is delivered
        mPostponedHandler.removeCallbacksAndMessages(null);
        Runnable networkChangedRunnable = () -> {
            if (!mLibraryCallManager.isStarted()) return;

            // Any status other than NOT_REACHABLE counts as available, whatever the transport.
            boolean networkAvailable = networkStatus != CLTypes.NetworkStatus.NOT_REACHABLE;
            ASLog.d(LOG_TAG + "Calling onNetworkChanged() networkAvailable = " + networkAvailable);
            mLibraryCallManager.onNetworkChanged(networkAvailable);
        };
        mPostponedHandler.postDelayed(networkChangedRunnable, NETWORK_CHANGED_DELAY);
    }

    /**
     * Stop and the destroyed broadcast happen only if the manager reports started, so repeated
     * stopSip calls send at most one broadcast per running stack.
     */
    private void stopSipStack() {
        if (mLibraryCallManager.isStarted()) {
            mLibraryCallManager.stop();
            Intent intent = new Intent(ACTION_SIP_STACK_DESTROYED);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Called only from initializeStack while the flag is unset, so at most one receiver is
     * registered per start.
     */
    private void registerNetworkReceiver() {
        ASLog.d("Registering network receiver.");
        mNetworkReceiver = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
        SystemUtils.registerReceiver(mContext, mNetworkReceiver, filter, true);
    }

    private void unregisterNetworkReceiver() {
        if (mNetworkReceiver == null) {
            return;
        }
        ASLog.d("Unregistering network receiver.");
        // Must be paired with the register call in initializeStack; the null guard above covers
        // the case where that never ran.
        mContext.unregisterReceiver(mNetworkReceiver);
        mNetworkReceiver = null;
    }

    /**
     * Non-static inner class, so it can reach the enclosing wrapper's handler and manager through
     * onNetworkChanged.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ASLog.d(LOG_TAG + "Connectivity intent has been received.");
            // Registering for the sticky connectivity broadcast delivers the current state at
            // once. Skipping it keeps registration itself from looking like a network change.
            if (isInitialStickyBroadcast()) {
                ASLog.d(LOG_TAG + "This intent is sticky... Ignore it.");
                return;
            }
            if (CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Ignores the intent's extras and asks the connectivity manager for the current
                // status.
                CLTypes.NetworkStatus networkStatus = getCurrentNetworkStatus();
                ASLog.d(LOG_TAG + "Connectivity action received, networkStatus = " + networkStatus.name());
                onNetworkChanged(networkStatus);
            }
        }
    }

    /**
     * Arguments are used only on the first call after construction or after stopSip; later calls
     * are ignored while the flag is set.
     */
    public void initializeStack(AccountModel accountModel, ConfigurationModel configurationModel, AppConfig appConfig) {
        if (!mIsStackInitialized) {
            mIsStackInitialized = true;
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SipWrapper");
            // Acquired with no timeout, so the CPU stays awake until stopSip releases it.
            mWakeLock.acquire();
            registerNetworkReceiver();
            ASLog.d("preregistration: init library call mgr");

            mLibraryCallManager.init(mContext, accountModel, configurationModel, appConfig);
        }
    }

    private static final String BAD_AUDIO_SIGNAL = "bad_audio.wav";

    /**
     * Copies the bundled asset into the cache directory on first use and returns its absolute
     * path. It returns an empty string if the file still does not exist, for example when opening
     * the asset throws or it reads zero bytes.
     */
    private static String getBadAudioSignalFilePath(final Context context) {
        File outputFile = new File(context.getCacheDir() + "/" + BAD_AUDIO_SIGNAL);
        if (!outputFile.exists()) {
            try {
                InputStream stream = context.getAssets().open(BAD_AUDIO_SIGNAL);
                byte[] buffer = new byte[stream.available()];
                int bytesRead = stream.read(buffer);
                stream.close();
                if (bytesRead > 0) {
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    fos.write(buffer);
                    fos.close();
                }
            } catch (IOException ioe) {
                ASLog.d("getBadAudioWavFilePath, Can't open file: " + BAD_AUDIO_SIGNAL + " : " + ioe.getMessage());
            }
        }

        // Existence is checked again after the copy attempt, so an earlier cached copy is reused
        // without reading the asset.
        final String filePath = outputFile.exists() ? outputFile.getAbsolutePath() : "";

        ASLog.d("getBadAudioWavFilePath, file path: " + filePath);

        return filePath;
    }

    /**
     * Declaration order matches fromValue, so ordinal() round-trips: TLS is 1 and TCP is 2.
     */
    public enum Transport {
        AUTO, TLS, TCP;

        public static Transport fromValue(int value) {
            Transport transport = Transport.AUTO;
            switch (value) {
                case 1:
                    transport = Transport.TLS;
                    break;
                case 2:
                    transport = Transport.TCP;
                    break;
            }
            return transport;
        }
    }

    /**
     * The event name is passed to the logger manager, which records it with the runtime battery
     * level.
     */
    private void logCLBatteryState(String event) {
        if (SystemUtils.isDebugOrAlpha()) {
            ILoggerManager loggerManager = (ILoggerManager)
                    ServiceManager.getInstance().getManager("logger");
            loggerManager.logCSLEventRuntimeBatteryLevel(event);
        }
    }

    /**
     * Network-constrained job builder that shares one tag and one group id, so these jobs can be
     * found or grouped together.
     */
    private static WorkerJob.Builder createSipJobBuilder() {
        return WorkerJob.Builder.networkBuilder()
                .tags(JOB_TAG)
                .groupId(JOB_GROUP_ID);
    }
}
