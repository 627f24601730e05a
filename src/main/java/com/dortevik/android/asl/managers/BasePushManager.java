/*
 * Decides which push messages this app handles and sends each one to a handler by its category:
 * incoming cellular call, messaging, messaging limits, inbound fax or config change. Other
 * categories go to the superclass. Messaging pushes pass only when messaging is enabled in the
 * configuration. Fax pushes pass only when the fax feature and the current account's fax setting
 * are both on. Every other push must be addressed to one of the account's two local names. Config
 * change pushes are not handled one by one: they go to a PushAccumulator with a 5000 ms timeout,
 * and onAccumulate then turns each batch into account and settings refreshes, running each refresh
 * at most once per batch.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.Feature;
import com.dortevik.android.asl.events.MessagingLimitEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.faxes.FaxesRepository;
import com.dortevik.android.asl.faxes.events.InboundFaxNotificationEvent;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.FaxPushModel;
import com.dortevik.android.asl.models.webapi.BasePushMessageModel;
import com.dortevik.android.asl.models.webapi.ConfigChangePush;
import com.dortevik.android.asl.models.webapi.MessagingLimitPush;
import com.dortevik.android.asl.models.webapi.PushMessageModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.util.Set;

abstract class BasePushManager extends AbsPushManager
        implements PushAccumulator.AccumulatorListener<ConfigChangePush> {
    static final String TAG_INCOMING_CELL_CALL = "incoming_cellular_call";
    private static final String TAG_APP_NAME = "com.dortevik.office.voip";
    private static final String TAG_SIP_PREFIX = "sip:";
    /**
     * 5 * 1000 = 5000, passed to the accumulator as its timeout.
     */
    private static final int CONFIG_ACCUMULATE_TIMEOUT = 5 * 1000; // 5 sec
    /**
     * Handles messaging pushes once the user is logged in.
     */
    private PushManagerPlugin mPushManagerPlugin = new PushManagerPlugin();
    /**
     * Told about each new inbound fax after the notification event is posted.
     */
    private FaxesRepository faxesRepository = new FaxesRepository();

    private PushAccumulator<ConfigChangePush> mPushAccumulator
            = new PushAccumulator<>(CONFIG_ACCUMULATE_TIMEOUT, this);

    BasePushManager(Context context) {
        super(context);
    }

    @Override
    protected boolean isIntendedForUs(final BasePushMessageModel pushMessage) {
        // The superclass check runs first, and any push it rejects is rejected here too.
        if (!super.isIntendedForUs(pushMessage)) {
            return false;
        }

        // Messaging and fax pushes are judged only by their enabled settings and skip the address
        // match below.
        if (isMessagingPush(pushMessage)) {
            return shouldHandleMessagingPush(pushMessage);
        } else if (isFaxPush(pushMessage)) {
            return shouldHandleFaxPush();
        }

        // The push must be addressed to one of two forms. For example, extension "101", login "u1"
        // and realm "pbx" give "101@pbx" or "sip:u1@pbx".
        String localNumber = pushMessage.getLocalNumber();
        return localNumber.equals(getCredentialLocalName()) ||
                localNumber.equals(getLocalName(TAG_SIP_PREFIX));
    }

    private boolean isMessagingPush(final BasePushMessageModel pushMessage) {
        String category = pushMessage.getCategory();
        return "messaging".equals(category)
                || "messaging-limits".equals(category);
    }

    private boolean isFaxPush(final BasePushMessageModel pushMessage) {
        return "inbound_fax".equals(pushMessage.getCategory());
    }

    private boolean shouldHandleFaxPush() {
        final IAccountManager accountManager = (IAccountManager) ServiceManager
                .getInstance().getManager("account");
        final AccountModel currentAccount = accountManager.getCurrentAccount();
        // All three must hold. With no current account it returns false.
        return Feature.FAXES.isEnabled() && (currentAccount != null) && currentAccount.isFaxesEnabled();
    }

    @Override
    protected boolean isProcessablePushType(BasePushMessageModel pushModel) {
        // These five categories are always processable here. Any other category is left to the
        // superclass.
        if (CollectionUtils.contains(new String[]{TAG_INCOMING_CELL_CALL,
                "messaging",
                "messaging-limits",
                "config_change",
                "inbound_fax"}, pushModel.getCategory())) {
            return true;
        }
        return super.isProcessablePushType(pushModel);
    }

    private void handleMessagingPush(final BasePushMessageModel pushModel) {
        // Messaging pushes are dropped while no user is logged in.
        if (!isUserLoggedIn()) return;
        mPushManagerPlugin.handleMessagingPush(pushModel);
    }

    private void handleMessagingLimitsPush(final BasePushMessageModel pushMessage) {
        // The cast relies on a "messaging-limits" push arriving as a MessagingLimitPush.
        MessagingLimitPush pushModel = (MessagingLimitPush) pushMessage;
        getEventBus().post(new MessagingLimitEvent(pushModel.getLimitMessage()));
    }

    @Override
    protected String getCredentialLocalName() {
        IAccountManager accountManager = (IAccountManager) ServiceManager
                .getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();

        // Built as extension@realm. For example, "101" and "pbx" give "101@pbx".
        return currentAccount.getExtension() + "@" + currentAccount.getSipRealm();
    }

    private String getLocalName(String prefix) {
        IAccountManager accountManager = (IAccountManager) ServiceManager
                .getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(currentAccount.getSipLogin());
        builder.append("@");
        builder.append(currentAccount.getSipRealm());

        return builder.toString();
    }

    @Override
    protected void processMessageInternal(BasePushMessageModel pushModel) {
        // Each case casts the push to the model type that its category is delivered as.
        switch (pushModel.getCategory()) {
            case TAG_INCOMING_CELL_CALL:
                handleIncomingCellCall((PushMessageModel) pushModel);
                break;
            case "messaging":
                handleMessagingPush(pushModel);
                break;
            case "messaging-limits":
                handleMessagingLimitsPush(pushModel);
                break;
            case "inbound_fax":
                handleInboundFax((FaxPushModel)pushModel);
                break;
            case "config_change":
                handleConfigChange((ConfigChangePush) pushModel);
                break;
            default:
                super.processMessageInternal(pushModel);
                break;
        }
    }

    private void handleConfigChange(final ConfigChangePush configChangePush) {
        ASLog.d("FCM. Received config change push!");
        // Not acted on here. The accumulator later calls onAccumulate with the collected set.
        mPushAccumulator.accumulate(configChangePush);
    }

    private boolean shouldHandleMessagingPush(final BasePushMessageModel pushModel) {
        final IConfigurationManager configManager = (IConfigurationManager) ServiceManager
            .getInstance().getManager("configuration");
        final ConfigurationModel config = configManager.getConfiguration();
        return config.isMessagingEnabled();
    }

    /**
     * True only when an account exists and it has accepted inbound, outbound and 911, and has
     * passed onboarding.
     */
    @Override
    boolean isCallingModeSet() {
        IAccountManager accountManager = (IAccountManager) ServiceManager
                .getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        return currentAccount != null
                && currentAccount.isInboundAccepted()
                && currentAccount.isOutboundAccepted()
                && currentAccount.is911Accepted()
                && currentAccount.isOnboardingPassed();
    }

    private void handleInboundFax(final FaxPushModel pushModel) {
        if (!isUserLoggedIn()) return;
        getEventBus().post(new InboundFaxNotificationEvent(pushModel));
        // The notification event is posted before the repository is told about the new fax.
        faxesRepository.newFax();
    }

    @Override
    protected void handleVoicemailMwi(final PushMessageModel pushModel) {
        WorkerJob job = new WorkerJob.Builder().runnable(new JobRunnable() {
            @Override
            public void onJobRun() {
                // The login check runs inside the job, so it reflects the state when the job runs,
                // not when the push arrived.
                if (!isUserLoggedIn()) return;
                // Only the new-message count from the push is passed on. The second argument is
                // null.
                updateCountersAndNotification(pushModel.getNewMsgs(), null, SyncType.VOICEMAILS);
            }

            @Override
            public void onJobFinish() {
            }
        }).tags("handle_voicemail_mwi_tag").build();
        // Tagged so performJobWithReplacement can match it against other voicemail
        // waiting-indicator jobs.
        performJobWithReplacement(job);
    }

    void handleIncomingCellCall(final PushMessageModel pushModel) {
        final IConfigurationManager configManager = (IConfigurationManager) ServiceManager
                .getInstance().getManager("configuration");
        final ConfigurationModel config = configManager.getConfiguration();
        // When cellular calling is disabled in the configuration, the push is logged and dropped
        // with no job started.
        if (!config.isCellCallingModeEnabled()) {
            ASLog.w("Cellular mode is disabled, won't handle incoming_cellular_call push");
            return;
        }
        performJob(WorkerJob.Builder.networkBuilder().runnable(new JobRunnable() {
            String name;

            @Override
            public void onJobRun() {
                // The contact name lookup runs on a network worker job. The broadcast is sent in
                // onJobFinish.
                name = getContactNameByNumber(pushModel.getRemoteNumber());
            }

            @Override
            public void onJobFinish() {
                Intent intent = new Intent("com.dortevik.office2.CELL_CALL_ACTION");
                // setPackage limits the broadcast to this app's own package.
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("contact_name", name);
                getContext().sendBroadcast(intent);
            }
        }).build());
    }

    @Override
    public void onAccumulate(final Set<ConfigChangePush> accumulation) {
        boolean deviceChanged = false;
        boolean deviceSettingsChanged = false;
        boolean callflowOrUserChanged = false;
        boolean oomasmsboxChanged = false;
        boolean accountChanged = false;
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final IConfigurationManager configManager
                = (IConfigurationManager) serviceManager.getManager("configuration");
        final ConfigurationModel config = configManager.getConfiguration();
        final AccountManager accountManager
                = (AccountManager) serviceManager.getManager("account");

        // Go through all collected messages, checking their type's origin: "device", "callflow", "user", etc.
        for (final ConfigChangePush pushMessage : accumulation) {
            final String category = pushMessage.getType();
            if ("device".equals(category)) {
                deviceChanged = true;
                // A "device" push sets both flags, and either one triggers the account settings
                // fetch.
                deviceSettingsChanged = true;
            } else if ("callflow".equals(category) || "user".equals(category)) {
                callflowOrUserChanged = true;
                // A "callflow" or "user" push also counts as an account change, so security
                // preferences refresh too.
                accountChanged = true;
            } else if ("account".equals(category)) {
                accountChanged = true;
            } else if ("oomasmsbox".equals(category)) {
                oomasmsboxChanged = true;
            }
        }

        if (deviceChanged || deviceSettingsChanged) {
            final IAccountPreferencesManager accPrefManager = (IAccountPreferencesManager) serviceManager
                    .getManager("account_prefs");
            accPrefManager.getKazooAccountSettingsAsync();
        }

        if (callflowOrUserChanged) {
            // DIDs are only fetched when messaging is enabled. The company list is fetched either
            // way.
            if (config.isMessagingEnabled()) {
                accountManager.getDidsWithStatusAsync();
            }
            accountManager.retrieveCompanyListAsync();
        }

        if (accountChanged) {
            accountManager.updatePreferencesSecurityAsync();
        }

        if (oomasmsboxChanged) {
            // Messaging is enabled first only if it is currently off. The message box settings are
            // then updated in both cases.
            if (!config.isMessagingEnabled()) {
                accountManager.enableMessagingIfNeeded();
            }
            IMessagingSettingsManager messagingSettingsManager
                    = (IMessagingSettingsManager) ServiceManager.getInstance()
                    .getManagerV2("messaging_setting_manager");
            messagingSettingsManager.updateMessagesBoxesSettings(false, true);
        }
    }
}
