/*
 * Hosts a SIP call stack inside an Android Service that clients in the same process reach through
 * a local binder. Call-control requests (start, place, answer, hang up, hold, resume, mute, DTMF,
 * transfer, merge, sound device) are wrapped as jobs on a persistent job manager with one consumer
 * and a shared group id, so they run one at a time, in order, off the caller's thread, against the
 * LibraryCallManager. Read-only queries such as call state, statistics and registration go to that
 * manager synchronously. A connectivity receiver registered in onCreate turns network changes into
 * further jobs. A partial wake lock is held from onCreate to onDestroy, and when a call starts the
 * service moves into the foreground with a notification from an injected NotificationCreator.
 */
package com.dortevik.android.asl.sip;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.birbit.android.jobqueue.JobManager;
import com.dortevik.android.asl.events.StartSipFailedEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.sip.models.ServiceNotification;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.JobManagerUtils;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SipService extends Service implements ISipService, CallStateReceiver.OnCallStartedListener {

    private static final float EXTRA_TX_LEVEL = 4f;
    private static final float DEFAULT_TX_LEVEL = 1f;
    /**
     * One consumer, combined with the shared group id below, means SIP jobs never run in parallel,
     * so a hang-up queued after a make-call always reaches the call manager second.
     */
    private static final int SIP_JOBS_MAX_CONSUMERS = 1;
    /**
     * Every job from createSipJobBuilder carries this group id, which is what serializes them in
     * the job manager.
     */
    private static final String JOB_GROUP_ID = "sip_group";

    public static final String ACTION_ONLINE_STATE_CHANGED = "com.dortevik.office2.ONLINE_STATE_CHANGED";
    public static final String EXTRA_IS_ONLINE = "is_online";
    public static final String ACTION_CALL_STATE_CHANGED = "com.dortevik.office2.CALL_STATE_CHANGED";
    public static final String ACTION_CALL_MEDIA_CHANGED = "com.dortevik.office2.CALL_MEDIA_CHANGED";
    public static final String ACTION_CALL_TRANSFER_CHANGED = "com.dortevik.office2.CALL_TRANSFER_CHANGED";
    public static final String ACTION_CALL_STARTED = "com.dortevik.office2.CALL_STARTED";

    public static final String ACTION_PKG_LOSS = "com.dortevik.office2.PKG_LOSS";

    public static final String EXTRA_CALL_INFO = "call_info";
    public static final String EXTRA_MEDIA_INFO = "media_info";
    public static final String SCHEME_CALL_STARTED = "call";
    public static final String HOST_CALL_STARTED = "ooma";
    /**
     * Built by plain concatenation, so the value is the scheme, then "://", then the host
     * constant; the V2 form below differs only in its host.
     */
    public static final String URI_CALL_STARTED = SCHEME_CALL_STARTED + "://" + HOST_CALL_STARTED;
    public static final String HOST_CALL_STARTED_V2 = "ooma_v2";
    public static final String URI_CALL_STARTED_V2 = SCHEME_CALL_STARTED + "://" + HOST_CALL_STARTED_V2;

    private static final String EXTRA_CONFIG = "config";
    /**
     * Prefix ends in a colon and a space, so a log line reads, for example, "SipService:
     * onCreate()".
     */
    private static final String LOG_TAG = "SipService: ";
    private static final String JOB_TAG = "SipJob";
    /**
     * Asset name that getBadAudioSignalFilePath also uses for its copy in the cache directory.
     */
    private static final String BAD_AUDIO_SIGNAL = "bad_audio.wav";

    /**
     * Created and acquired in onCreate, released in onDestroy; it is not reference-balanced
     * anywhere else.
     */
    private PowerManager.WakeLock mWakeLock;
    private BroadcastReceiver mNetworkReceiver;
    private JobManager mJobManager;
    /**
     * Set once by initializeStack so later calls return without queuing another init; volatile
     * makes the write visible to whichever thread reads it next.
     */
    private volatile boolean mIsStackInitialized = false;

    /**
     * Receives this service twice, as its context and as the listener whose onCallStarted can move
     * the service to the foreground.
     */
    private LibraryCallManager mLibraryCallManager;
    /**
     * Stays null until setCallNotificationCreator is called; while null, onCallStarted never calls
     * startForeground.
     */
    private NotificationCreator mCallNotificationCreator;
    /**
     * Class for clients to access. Because we know this service always runs in the
     * same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public SipService getService() {
            // Return this instance of SipService so clients can call public methods
            return SipService.this;
        }
    }

    /**
     * One binder per service instance, returned from every onBind, so all bound clients get the
     * same SipService.
     */
    private LocalBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        ASLog.d(LOG_TAG + "onCreate()" + SipService.this.toString());
        // The online broadcast goes out before the job manager, wake lock and call manager exist.
        StateBroadcastHelper.sendOnlineStatusBroadcast(getApplicationContext(), true);

        // The job manager is keyed by this class name and limited to SIP_JOBS_MAX_CONSUMERS, so
        // every job queued later in this class shares one worker.
        mJobManager = JobManagerUtils.getPersistentJobManager(
                getApplicationContext(), getClass().getName(), SIP_JOBS_MAX_CONSUMERS);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; its tag is the simple
        // class name.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SipService.class.getSimpleName());
        // Acquired without a timeout, so the CPU stays awake for the whole life of the service.
        mWakeLock.acquire();
        mLibraryCallManager = new LibraryCallManager(this, this);

        // Registered last because the receiver's callback queues jobs that use both mJobManager
        // and mLibraryCallManager.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        ASLog.d(LOG_TAG + "onDestroy()");
        // Only queues a stop job, which runs after any jobs already waiting in the group; the fake
        // disconnected state below runs at once on this thread.
        stopSipService();
        mLibraryCallManager.generateFakeDisconnectedState();

        // Must pair with registerNetworkReceiver in onCreate; unregistering a receiver that is not
        // registered makes Android throw IllegalArgumentException.
        unregisterNetworkReceiver();
        // Balances the single acquire in onCreate.
        mWakeLock.release();
        super.onDestroy();
        // Sent after super.onDestroy through the application context, which outlives the service.
        StateBroadcastHelper.sendOnlineStatusBroadcast(getApplicationContext(), false);
    }

    /**
     * Queues stopSipStack as a job, so the stack stops in order with the other SIP work rather
     * than right away.
     */
    private void stopSipService() {
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                stopSipStack();
                                ASLog.d(LOG_TAG + "call stopSip() completed");
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        ASLog.d(LOG_TAG + "SipService.onBind()");
        // These two logs only inspect the config extra; the binder returned does not depend on it.
        ASLog.d(LOG_TAG + "BIND Intent has config extra: " + intent.hasExtra(EXTRA_CONFIG));
        ASLog.d(LOG_TAG + "Intent config is: " + intent.getParcelableExtra(EXTRA_CONFIG));
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs directly rather than as a job, so the stack is stopped and the service asked to
        // stop before this callback returns.
        stopSipStack();
        ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
        ((ILoggerManager)ServiceManager.getInstance().getManager("logger")).logCSLEventSystemStop();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Account and network checks happen inside the job, when it runs, not when startSip is called.
     */
    @Override
    public void startSip(final String callId, final String number) {
        ASLog.d(LOG_TAG + "call startSip() callId = " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                Context context = getApplicationContext();
                                IAccountManager accountManager = (IAccountManager)ServiceManager.getInstance().getManager("account");
                                AccountModel account = accountManager.getCurrentAccount();
                                // With no current account the job ends quietly: no incoming call
                                // is handled and no failure event is posted.
                                if (account == null) {
                                    return;
                                }
                                CLTypes.NetworkStatus networkStatus = getCurrentNetworkStatus(context);

                                // Any status other than NOT_REACHABLE counts as reachable enough
                                // to hand the incoming call to the manager.
                                if (networkStatus != CLTypes.NetworkStatus.NOT_REACHABLE) {
                                    ASLog.d(LOG_TAG + "Started handleIncomingCall callId = " + callId + " network status: " + networkStatus.name());
                                    mLibraryCallManager.handleIncomingCall(callId, number);
                                } else {
                                    ASLog.d(LOG_TAG + "Cannot start: network status: " + networkStatus.name());
                                    // Failure is reported only through the event bus, and only for
                                    // the unreachable case.
                                    ServiceManager.getInstance().getEventBus().post(new StartSipFailedEvent());
                                }
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    /**
     * Same job as stopSipService: stop the stack if started, leave the foreground, then stopSelf.
     */
    @Override
    public void stopSip() {
        ASLog.d(LOG_TAG + "call stopSip()");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                stopSipStack();
                                ASLog.d(LOG_TAG + "call stopSip() completed");
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public boolean isStarted() {
        ASLog.d(LOG_TAG + "call isStarted()");
        boolean isStarted = mLibraryCallManager.isStarted();
        ASLog.d(LOG_TAG + "call isStarted: " + isStarted);
        return isStarted;
    }

    @Override
    public boolean isRegistered() {
        ASLog.d(LOG_TAG + "call isRegistered()");
        boolean isRegistered = mLibraryCallManager.isRegistered();
        ASLog.d(LOG_TAG + "call isRegistered: " + isRegistered);
        return isRegistered;
    }

    @Override
    public void makeCall(final String callId, final String number, final boolean isAnonymous) {
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                ASLog.d(LOG_TAG + "calling make call callId = " + callId);
                                mLibraryCallManager.makeCall(callId, number, isAnonymous);
                                ASLog.d(LOG_TAG + "call makeCall() completed callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
        // Logged right after queuing, so it runs before the queued job actually places the call.
        logCLBatteryState("Call is started");
    }

    @Override
    public void hangupCall(final String callId, final boolean isDecline) {
        ASLog.d(LOG_TAG + "call hangupCall(" + isDecline + ") callId = " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.hangUp(callId, isDecline);
                                ASLog.d(LOG_TAG + "call hangupCall() completed callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void hangupAllCalls() {
        ASLog.d(LOG_TAG + "call hangupAllCalls()");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.hangUpAllCalls();
                                ASLog.d(LOG_TAG + "call hangupAllCalls() completed");
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void answerCall(final String callId) {
        ASLog.d(LOG_TAG + "call answerCall() callId " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.answer(callId);
                                ASLog.d(LOG_TAG + "call answerCall() completed callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
        logCLBatteryState("Call is started");
    }

    @Override
    public void holdCall(final String callId) {
        ASLog.d(LOG_TAG + "call holdCall() callId = " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.hold(callId);
                                ASLog.d(LOG_TAG + "call holdCall() completed callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void resumeCall(final String callId) {
        ASLog.d(LOG_TAG + "call resumeCall() callId = " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.unhold(callId);
                                ASLog.d(LOG_TAG + "call resumeCall() completed callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void muteMicrophone(final boolean isMute) {
        ASLog.d(LOG_TAG + "call muteMicrophone(" + isMute + ")");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.mute(isMute);
                                ASLog.d(LOG_TAG + "call muteMicrophone() completed");
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void sendDtmf(final String callId, final int keyCode) {
        ASLog.d(LOG_TAG + "call sendDtmf(" + keyCode + ") callId = " + callId);
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.sendDtmf(callId, keyCode);
                                ASLog.d(LOG_TAG + "call sendDtmf() completed " + keyCode + " callId = " + callId);
                            }

                            @Override
                            public void onJobFinish() {

                            }
                        })
                        .build()
        );
    }

    @Override
    public void transferCall(final String callId, final String phoneNumber) {
        ASLog.d(LOG_TAG + "call transferCall(" + callId + ", " + phoneNumber + ")");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        mLibraryCallManager.transferCall(callId, phoneNumber);
                        ASLog.d(LOG_TAG + "call transferCallRunnable() completed callId = " + callId);
                    }

                    @Override
                    public void onJobFinish() {
                    }
                }).build()
        );
    }

    @Override
    public void transferCallAttended(final String callId, final String attendedCallId) {
        ASLog.d(LOG_TAG + "call transferCallAttended(" + callId + ", " + attendedCallId + ")");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        mLibraryCallManager.transferCallAttended(callId, attendedCallId);
                        ASLog.d(LOG_TAG + "call transferCallAttendedRunnable() completed callId = " + callId);
                    }

                    @Override
                    public void onJobFinish() {
                    }
                }).build()
        );
    }

    @Override
    public void mergeCall(final String activeCallId, final String callId) {
        ASLog.d(LOG_TAG + "call mergeCall(" + activeCallId + ", " + callId + ")");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        mLibraryCallManager.mergeCall(activeCallId, callId);
                        ASLog.d(LOG_TAG + "call mergeCallRunnable() completed callId = " + callId);
                    }

                    @Override
                    public void onJobFinish() {
                    }
                }).build()
        );
    }

    @Override
    public void changeTransport(int transportValue) {
        final Transport transport = Transport.fromValue(transportValue);
        ASLog.d(LOG_TAG + "call changeTransport(" + transport.name() + ":" + transport.ordinal() + ")");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                ASLog.d(LOG_TAG + "call changeTransport() completed");
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    @Override
    public void setSoundDeviceEnabled(final boolean enabled) {
        ASLog.d(LOG_TAG + "call setSoundDeviceEnabled(" + enabled + ");");
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        mLibraryCallManager.setSoundDeviceEnabled(enabled);
                        ASLog.d(LOG_TAG + "call setSoundDeviceEnabled() completed");
                    }

                    @Override
                    public void onJobFinish() {
                    }
                }).build()
        );
    }

    /**
     * This getter and the ones after it call the manager synchronously on the caller's thread,
     * with no job queue involved.
     */
    @Override
    public String getRemoteDtmf() {
        return mLibraryCallManager.getRemoteDtmf();
    }

    @Override
    public double getCallIncomingPacketLoss() {
        return mLibraryCallManager.getCallIncomingPacketLoss();
    }

    @Override
    public String getCurrentCodecName() {
        return mLibraryCallManager.getCurrentCodecName();
    }

    @Override
    public String getCallStatistics() {
        ASLog.d(LOG_TAG + "call getCallStatistics()");
        return mLibraryCallManager.getCallStatistics();
    }

    @Override
    public CallInfoContaiter getCallState(String callId) {
        return mLibraryCallManager.getCallState(callId);
    }

    @Override
    public List<CallInfoContaiter> getAllCalls() {
        return mLibraryCallManager.getAllCalls();
    }

    /**
     * Replaces any earlier creator; it is read only in onCallStarted.
     */
    @Override
    public void setCallNotificationCreator(NotificationCreator notificationCreator) {
        mCallNotificationCreator = notificationCreator;
    }

    /**
     * Whether the stack is started is checked when the job runs, so a stack stopped by an earlier
     * job is not told about the network change.
     */
    private void onNetworkChanged(final CLTypes.NetworkStatus networkStatus) {
        ASLog.d(LOG_TAG + "Sending network changed event to Shared Library");

        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                if(!mLibraryCallManager.isStarted()) {
                                    return;
                                }
                                // Collapses the status to a boolean: anything other than
                                // NOT_REACHABLE means connected.
                                boolean isConnected = networkStatus != CLTypes.NetworkStatus.NOT_REACHABLE;
                                ASLog.d(LOG_TAG + "Calling onNetworkChanged() networkAvailable = " + isConnected);
                                mLibraryCallManager.onNetworkChanged(isConnected);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    /**
     * Stops the manager only when it reports started, then removes any foreground notification
     * that onCallStarted posted, since stopForeground(true) also removes it.
     */
    private void stopSipStackInternal() {
        if(mLibraryCallManager.isStarted()) {
            mLibraryCallManager.stop();
        }
        stopForeground(true);
    }
    /**
     * stopSelf without a start id stops the service no matter how many start requests came in.
     */
    private void stopSipStack() {
        stopSipStackInternal();
        stopSelf();
    }
    /**
     * stopSelf with a start id stops the service only if that id is the most recent start request.
     */
    private void stopSipStack(final int serviceStartId) {
        stopSipStackInternal();
        stopSelf(serviceStartId);
    }

    private CLTypes.NetworkStatus getCurrentNetworkStatus(Context context) {
        return NetworkConnectionHelper.getNetworkStatus(context);
    }

    /**
     * Listens only for CONNECTIVITY_ACTION; the receiver is an inner class, so its callbacks can
     * reach this service's job manager.
     */
    private void registerNetworkReceiver() {
        ASLog.d("Registering network receiver.");
        mNetworkReceiver = new NetworkStatusReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        SipService.this.registerReceiver(mNetworkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        ASLog.d("Unregistering network receiver.");
        SipService.this.unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Runs on the main thread and does no SIP work itself; it only queues an onNetworkChanged job.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ASLog.d(LOG_TAG + "Connectivity intent has been received.");

            // Registering for a sticky connectivity broadcast delivers the last one at once;
            // ignoring it stops registration itself from looking like a network change.
            if (isInitialStickyBroadcast()) {
                ASLog.d(LOG_TAG + "This intent is sticky... Ignore it.");
                return;
            }
            // In case network state change
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The status is read again from the helper instead of the intent extras.
                CLTypes.NetworkStatus networkStatus = getCurrentNetworkStatus(context);
                ASLog.d(LOG_TAG + "Connectivity action received, networkStatus = " + networkStatus.name());

                onNetworkChanged(networkStatus);
            }
        }
    }

    /**
     * The flag is set before the job is queued, so a second call made while init is still waiting
     * in the queue also returns at once; init is given the application context, not the context
     * argument.
     */
    public void initializeStack(final Context context, final AccountModel account, final ConfigurationModel appConfig) {
        if (mIsStackInitialized) {
            return;
        }
        mIsStackInitialized = true;
        mJobManager.addJobInBackground(
                createSipJobBuilder()
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mLibraryCallManager.init(getApplicationContext(), appConfig);
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
        );
    }

    /**
     * Enum order fixes the ordinals AUTO 0, TLS 1, TCP 2, which match the ints that fromValue
     * accepts.
     */
    public enum Transport {

        AUTO,
        TLS,
        TCP;

        /**
         * Unknown or negative values fall back to AUTO instead of throwing.
         */
        public static Transport fromValue(int value) {
            switch (value) {
                case 1:
                    return Transport.TLS;
                case 2:
                    return Transport.TCP;
                default:
                    return Transport.AUTO;
            }
        }
    }

    /**
     * Separator placed between the cache directory and the file name, e.g. cacheDir + "/" +
     * "bad_audio.wav".
     */
    private static final String FILE_CACHE_DIR = "/";

    /**
     * Copies the asset into the cache directory once, then returns the absolute path of the cached
     * copy, or an empty string when no copy exists.
     */
    private static String getBadAudioSignalFilePath(Context context) {
        StringBuilder filePath = new StringBuilder();
        filePath.append(context.getCacheDir()).append(FILE_CACHE_DIR).append(BAD_AUDIO_SIGNAL);
        File cacheFile = new File(filePath.toString());
        if (!cacheFile.exists()) {
            try {
                InputStream inputStream = context.getAssets().open(BAD_AUDIO_SIGNAL);
                // available() is taken as the whole asset size and one read fills the buffer, so
                // the copy is only as long as what that single read returns.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                int read = inputStream.read(buffer);
                inputStream.close();
                // Writes only if something was read; with an empty asset no cache file is made and
                // the method returns an empty path.
                if (read > 0) {
                    FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                    fileOutputStream.write(buffer);
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                // Any IOException is only logged; control falls through to the existence check,
                // which then decides the result.
                ASLog.d("getBadAudioWavFilePath, Can't open file: " + BAD_AUDIO_SIGNAL + " : " + e.getMessage());
            }
        }
        // A fresh builder, so the result is empty unless the cache file now exists.
        filePath = new StringBuilder();
        if (cacheFile.exists()) {
            filePath.append(cacheFile.getAbsolutePath());
        }
        ASLog.d("getBadAudioWavFilePath, file path: " + filePath.toString());
        return filePath.toString();
    }

    private void logCLBatteryState(String runtimeInfo) {
        // Battery logging happens only in debug or alpha builds; otherwise this method does
        // nothing.
        if(SystemUtils.isDebugOrAlpha()) {
            ((ILoggerManager)ServiceManager.getInstance().getManager("logger")).logCSLEventRuntimeBatteryLevel(runtimeInfo);
        }
    }

    /**
     * Returns a new builder each time, so each job gets its own settings, all sharing the same tag
     * and group id.
     */
    private static WorkerJob.Builder createSipJobBuilder() {
        return WorkerJob.Builder.networkBuilder()
                .tags(JOB_TAG)
                .groupId(JOB_GROUP_ID);
    }

    @Override
    public void onCallStarted(CallInfoContaiter callInfo) {
        ASLog.d(LOG_TAG + "onCallStarted");
        if (mCallNotificationCreator != null) {
            ServiceNotification callNotification = mCallNotificationCreator.getCallNotification(callInfo);
            if (callNotification != null) {
                ASLog.d(LOG_TAG + "startForeground");
                startForeground(callNotification.getNotificationId(), callNotification.getNotification());
            }
        }
    }
}
