/*
 * Adapts the native CallManagerWrapper for the app. The constructor gets a wrapper from the shared
 * provider and a CallStateReceiver as call listener. init must come next: it passes account
 * credentials, server and country settings, and the listener objects to the wrapper. Most other
 * methods log and forward to the wrapper by call id, and several diagnostic getters return
 * constant empty values. Registration is tracked in a local flag set by the native registration
 * callback and cleared by stop. Each successful registration triggers a check that ends incoming
 * calls missing from the server's active channel list.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.WebAPIManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.webapi.KazooChannelData;
import com.dortevik.android.asl.models.webapi.KazooChannels;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.call.CallInfo;
import com.dortevik.callmanager.CallListener;
import com.dortevik.callmanager.CallManagerCSLBridge;
import com.dortevik.callmanager.CallManagerListener;
import com.dortevik.callmanager.CallManagerWrapper;
import com.dortevik.callmanager.CallType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LibraryCallManager {
    private static final String LOG_TAG = "LibraryCallManager: ";
    /**
     * Passed as the SIP log level argument of init.
     */
    private static final int LOG_LEVEL_SIP = 4;

    private Context mContext;
    /**
     * Looked up once per instance when the field is initialized; only the active-channel lookup
     * uses it.
     */
    private IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
    private final CallManagerWrapper callManagerWrapper;
    private final CallListener callStateListener;
    /**
     * Written by the registration callback and by stop, and read by isRegistered, possibly from
     * different threads; volatile makes each write visible to readers.
     */
    private volatile boolean registered = false;

    LibraryCallManager(Context context) {
        ASLog.d(LOG_TAG + "Creating LibraryCallManager");

        mContext = context;
        // The wrapper exists from construction but stays unconfigured until init runs.
        callManagerWrapper = CallManagerNativeWrapperProvider.getInstance().createWrapper();
        // One receiver per manager, so its single connection time spans all of this manager's
        // calls.
        callStateListener = new CallStateReceiver(mContext);
    }

    /**
     * sipUri is always the account realm. With the SIP-domain toggle on, the domain comes from the
     * app config server; otherwise it is the account host. An empty host falls back to the realm,
     * making sipUri and sipDomain equal.
     */
    public void init(Context context, AccountModel accountModel, ConfigurationModel configurationModel, AppConfig appConfig) {
        String sipUri = accountModel.getSipRealm();
        String sipDomain;
        if (Feature.SIP_USE_SIP_DOMAIN.isEnabled()) {
            sipDomain = appConfig.getServer().getSipDomain();
        } else {
            sipDomain = accountModel.getHost();
            if (TextUtils.isEmpty(sipDomain)) {
                sipDomain = sipUri;
            }
        }

        CallManagerListener callManagerListener = new CallManagerListener() {
            // One state receiver per init call, shared by the three callbacks below.
            final CallManagerStateReceiver stateReceiver = new CallManagerStateReceiver();

            @Override
            public void onPreregistrationDone(boolean success) {
                stateReceiver.onPreregistrationDone(success);
            }

            @Override
            public void onRegState(boolean regState, int responseCode, String statusText) {
                if (regState) {
                    // Runs before the flag and the state receiver are updated, and makes a
                    // blocking web API call inside the callback.
                    dropMissedIncomingCalls();
                }
                // Set on failures too, so isRegistered mirrors the last reported state.
                registered = regState;

                stateReceiver.onRegState(regState, responseCode, statusText);
            }

            @Override
            public void onNewIncomingCall(String callId, String callerId, String displayName, String didDntFwdToPh) {
                stateReceiver.onNewIncomingCall(callId, callerId, displayName, didDntFwdToPh);
            }
        };

        List<String> dnsAddresses = appConfig.getServer().getDnsAddresses();
        List<String> stunAddresses = appConfig.getServer().getStunAddresses();

        // Arguments are positional: the realm is passed both as the URI and as the realm, and the
        // DNS and STUN lists go over as the config returns them.
        callManagerWrapper.init(
                accountModel.getSipLogin(),
                accountModel.getSipPassword(),
                sipUri,
                accountModel.getSipRealm(),
                sipDomain,
                accountModel.getLogin(),
                SystemUtils.getUserAgent(context),
                SystemUtils.getExternalAppDirectoryPath(context),
                1.0F,
                appConfig.getCountry().getInternationalPrefix(),
                appConfig.getCountry().getCountryCode(),
                appConfig.getCountry().getBlockCallerIdPrefix(),
                dnsAddresses,
                stunAddresses,
                configurationModel.isCallRecEnabled(),
                Feature.SIP_DISABLE_TRANSPORT_SECURITY.isEnabled(),
                LOG_LEVEL_SIP,
                callManagerListener,
                callStateListener,
                new CallManagerCSLBridge() {
                    // Native log entries are forwarded to the logger manager under the "PJSIP" tag
                    // with the count passed through unchanged.
                    @Override
                    public void addDebugLogNative(int logLevel, long count) {
                        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logNativeMessage(logLevel, "PJSIP", count);
                    }

                    // Same forwarding, but through the logger's synchronous variant.
                    @Override
                    public void addDebugLogNativeSync(int logLevel, long count) {
                        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logNativeMessageSync(logLevel, "PJSIP", count);
                    }

                    @Override
                    public void addCrashlyticsLog(String message) {
                        // Native messages become Crashlytics log lines attached to later crash
                        // reports.
                        FirebaseCrashlytics.getInstance().log(message);
                    }
                }
        );
    }

    boolean startPreregistration() {
        return callManagerWrapper.startPreregistration();
    }

    /**
     * Success means the wrapper returned the same id as internalCallId; a null or different id
     * gives false, and a null internalCallId throws.
     */
    boolean makeCall(String internalCallId, String phoneNumber, boolean isPrivate) {
        ASLog.d(LOG_TAG + "Making a call to " + phoneNumber + ". Anonymous: " + isPrivate);

        String sipCallId = callManagerWrapper.makeCall(internalCallId, phoneNumber);
        return internalCallId.equals(sipCallId);
    }

    /**
     * Same id check as makeCall, with callId required to be non-null.
     */
    boolean handleIncomingCall(String callId, String displayName, String sipFrom) {
        String sipCallId = callManagerWrapper.handleIncomingCall(callId, displayName, sipFrom);
        return callId.equals(sipCallId);
    }

    String getSipCallId(String internalCallId) {
        return callManagerWrapper.getSipCallId(internalCallId);
    }

    void hangUp(String callId, boolean decline) {
        ASLog.d(LOG_TAG + "Hanging up a call. Declined: " + decline);
        if (decline) {
            callManagerWrapper.decline(callId);
        } else {
            callManagerWrapper.hangUp(callId);
        }
    }

    void hangUpAllCalls() {
        ASLog.d(LOG_TAG + "Hanging up all calls...");
        callManagerWrapper.hangUpAll();
    }

    void answer(String callId) {
        ASLog.d(LOG_TAG + "Answering a call...");
        callManagerWrapper.answerCall(callId);
    }

    /**
     * The flag is cleared here because no registration callback is relied on after release.
     */
    void stop() {
        ASLog.d(LOG_TAG + "Stopping JCC...");
        callManagerWrapper.release();
        registered = false;
    }

    void hold(String callId) {
        ASLog.d(LOG_TAG + "Holding a call... callId = " + callId);
        callManagerWrapper.hold(callId);
    }

    void unhold(String callId) {
        ASLog.d(LOG_TAG + "Unholding a call... callId = " + callId);
        callManagerWrapper.unhold(callId);
    }

    void mute(boolean state) {
        ASLog.d(LOG_TAG + "Un/Muting the microphone... " + state);
        // true mutes the microphone and false unmutes it.
        if (state) {
            callManagerWrapper.mute();
        } else {
            callManagerWrapper.unmute();
        }
    }

    void setSoundDeviceEnabled(boolean enabled) {
        callManagerWrapper.setSoundDeviceEnabled(enabled);
    }

    void sendDtmf(String callId, int key) {
        ASLog.d(LOG_TAG + "Sending DTMF for a key with code = " + key + ", callId = " + callId);
        // Keys map to text, e.g. 5 becomes "5", 10 becomes "*", 11 becomes "#" and 12 stays "12".
        String strKey = String.valueOf(key);
        if (key == 10) {
            strKey = "*";
        } else if (key == 11) {
            strKey = "#";
        }
        callManagerWrapper.sendDtmf(callId, strKey);
    }

    /**
     * Returns an empty string without querying the wrapper.
     */
    String getRemoteDtmf() {
        //stub
        return "";
    }

    /**
     * Returns an empty string without querying the wrapper.
     */
    String getCurrentCodecName() {
        //stub
        return "";
    }

    void transferCall(String callId, String number) {
        ASLog.d(LOG_TAG + "Transferring call: " + callId + " to: " + number);
        callManagerWrapper.transfer(callId, number);
    }

    void transferCallAttended(String callId, String destinationCallId) {
        ASLog.d(LOG_TAG + "Transferring call: " + callId + " to attended call: " + destinationCallId);
        callManagerWrapper.transferCallAttended(callId, destinationCallId);
    }

    void mergeCall(String callId, String callIdToMerge) {
        ASLog.d(LOG_TAG + "Merge calls: " + callId + " and " + callIdToMerge);
        callManagerWrapper.mergeCall(callId, callIdToMerge);
    }

    /**
     * Returns an empty string without querying the wrapper.
     */
    String getCallStatistics() {
        //stub
        return "";
    }

    /**
     * Returns 0.0 without querying the wrapper.
     */
    double getCallIncomingPacketLoss() {
        //stub
        return 0.0;
    }

    /**
     * Returns null when the wrapper has no info for this id, otherwise a new container around it.
     */
    CallInfoContaiter getCallState(String callId) {
        CallInfo info = callManagerWrapper.getCallInfo(callId);
        if (info == null) {
            return null;
        }
        return new CallInfoContaiter(info);
    }

    /**
     * Never returns null: a null or empty list from the wrapper gives an empty list.
     */
    public List<CallInfoContaiter> getAllCalls() {
        List<CallInfoContaiter> calls = new ArrayList<>();
        List<CallInfo> allCalls = callManagerWrapper.getAllCalls();

        if (!CollectionUtils.isNullOrEmpty(allCalls)) {
            for (CallInfo c : allCalls) {
                calls.add(new CallInfoContaiter(c));
            }
        }

        return calls;
    }

    boolean isStarted() {
        return callManagerWrapper.isStarted();
    }

    boolean isRegistered() {
        // Reads the locally tracked flag rather than asking the wrapper.
        return registered;
    }

    void onNetworkChanged(boolean isNetworkAvailable) {
        ASLog.d(LOG_TAG + "onNetworkChanged... networkAvailable = " + isNetworkAvailable);
        callManagerWrapper.networkChanged(isNetworkAvailable);
    }

    void generateFakeDisconnectedState() {
    }

    /**
     * No account, a null response or no data returns an empty set. A network or IO exception
     * returns null. An empty set makes dropMissedIncomingCalls end every incoming call; null ends none.
     */
    private Set<String> getKazooActiveChannelIds() {
        AccountModel account = accountManager.getCurrentAccount();
        if (account == null) {
            return new HashSet<>();
        }
        WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        KazooChannels channels;
        try {
            // Blocking network request keyed by the current account id.
            channels = webApiManager.getKazooChannels(account.getAccountId());
            if (channels == null) {
                ASLog.w(LOG_TAG + "dropMissedIncomingCalls: cound not get active channels from server");
                return new HashSet<>();
            }
            List<KazooChannelData> dataList = channels.getData();
            if (CollectionUtils.isNullOrEmpty(dataList)) {
                return new HashSet<>();
            }
            Set<String> set = new HashSet<>();
            for (KazooChannelData item : dataList) {
                String uuid = item.getUuid();
                // Entries without a uuid are skipped, so they can't keep a call alive.
                if (!TextUtils.isEmpty(uuid)) {
                    set.add(uuid);
                }
            }
            return set;
        } catch (NetworkException | IOException ex) {
            ASLog.w(LOG_TAG + "dropMissedIncomingCalls: cound not get active channels from server");
            return null;
        }
    }

    // Ends incoming calls whose channel is no longer active on the server.
    private void dropMissedIncomingCalls() {
        List<CallInfo> allCalls = callManagerWrapper.getAllCalls();
        // With no calls known natively, nothing can be dropped and the network request is skipped.
        if (CollectionUtils.isNullOrEmpty(allCalls)) {
            return;
        }
        Set<String> kazooChannels = getKazooActiveChannelIds();
        // null means the server lookup failed, so every call is kept rather than guessing.
        if (kazooChannels == null) {
            return;
        }
        ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
        for (CallInfo c : allCalls) {
            // Only incoming calls are checked; outgoing calls are never ended here.
            if (CallType.INCOMING != c.getCallType()) {
                continue;
            }
            String callId = c.getCallID();
            // The native call id is compared with channel uuids, e.g. channels {a, b} and incoming
            // calls a and c mean only c is ended through the "call" manager.
            if (!kazooChannels.contains(callId)) {
                callManager.endCall(callId);
            }
        }
    }
}
