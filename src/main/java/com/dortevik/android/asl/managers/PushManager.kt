/*
 * Decides which incoming push messages apply to the signed-in account and sends each one to the
 * right handler. isIntendedForUs filters by category, enabled features and the current account.
 * isProcessablePushType accepts a fixed list of categories and leaves the rest to the base class.
 * processMessageInternal then routes those categories to private handlers. Config-change and
 * messaging-limit pushes are collected by two PushAccumulator instances and handled later as one
 * Set. Fax, chat and limit work runs on a shared IO coroutine scope, and managers are looked up
 * from ServiceManager by string key on every call rather than kept in fields.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.content.Intent
import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.chat.isChatsAvailable
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ChatNotificationShowEvent
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.faxes.events.InboundFaxNotificationEvent
import com.dortevik.android.asl.faxes.v2.managers.FaxManager
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsManager
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.verification.domain.VerificationManagerImpl
import com.dortevik.android.asl.push.models.BasePushMessageModel
import com.dortevik.android.asl.push.models.ChatNotificationPushModel
import com.dortevik.android.asl.push.models.ConfigChangePush
import com.dortevik.android.asl.push.models.FaxPushModel
import com.dortevik.android.asl.push.models.MessagingLimitPush
import com.dortevik.android.asl.push.models.PushMessageModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.android.asl.utils.ContactUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PushManager(
    context: Context, tokenProxyDataSource: TokenProxyDataSource
) : AbsPushManager(context, tokenProxyDataSource) {

    /**
     * The accumulator is given PUSH_ACCUMULATE_TIMEOUT (5000 ms) and a callback that gets the
     * collected pushes as a Set, so one refresh pass can serve several config-change pushes.
     */
    private val configPushesAccumulator = PushAccumulator<ConfigChangePush>(PUSH_ACCUMULATE_TIMEOUT) { pushes ->
        onAccumulateConfigChangePushes(pushes)
    }

    /**
     * This works the same way as the config accumulator, but the batch goes to
     * onAccumulateMessagingLimitPushes, which turns subcategories into limit types.
     */
    private val limitPushesAccumulator = PushAccumulator<MessagingLimitPush>(PUSH_ACCUMULATE_TIMEOUT) { pushes ->
        onAccumulateMessagingLimitPushes(pushes)
    }

    private val mPushManagerPlugin = PushManagerPlugin()

    /**
     * With SupervisorJob, one failed child coroutine does not cancel the scope, so later fax, chat
     * and limit launches still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The base class check must pass first. After that the first matching category wins. Voicemail
     * pushes are always accepted, and categories not listed here fall back to matching the push's
     * local number.
     */
    override fun isIntendedForUs(model: BasePushMessageModel): Boolean {
        if (!super.isIntendedForUs(model)) {
            return false
        }

        return when {
            isMessagingPush(model) -> shouldHandleMessagingPush(model)
            isFaxPush(model) -> shouldHandleFaxPush()
            isChatPush(model) -> shouldHandleChatPush()
            isVoicemailsPush(model) -> true
            isScheduledMessagingPush(model) -> shouldHandleScheduledMessagingPush(
                model
            )

            isBulkMessagingPush(model) -> shouldHandleBulkMessagingPush(
                model
            )

            else -> isPushLocalNumberIntendedForUs(model)
        }
    }

    /**
     * Because "messaging-limits" also counts here, limit pushes are rejected whenever the
     * configuration is missing or has messaging disabled.
     */
    private fun isMessagingPush(pushMessage: BasePushMessageModel): Boolean =
        when (pushMessage.category) {
            "messaging", "messaging-limits" -> true
            else -> false
        }

    private fun isFaxPush(pushMessage: BasePushMessageModel): Boolean =
        pushMessage.category == "inbound_fax"


    private fun isChatPush(pushMessage: BasePushMessageModel): Boolean =
        pushMessage.category == "mattermost"

    private fun isScheduledMessagingPush(pushMessage: BasePushMessageModel): Boolean =
        pushMessage.category == "messaging-scheduled"

    private fun isBulkMessagingPush(pushMessage: BasePushMessageModel): Boolean =
        pushMessage.category == "messaging-campaigns"


    /**
     * Returns false when there is no current account.
     */
    private fun shouldHandleFaxPush(): Boolean =
        (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
            ?.isFaxesEnabled ?: false

    private fun shouldHandleChatPush(): Boolean =
        isChatsAvailable()

    /**
     * The listed categories are accepted without asking the base class. Any other category,
     * including the scheduled and campaign messaging ones, is left to super.
     */
    override fun isProcessablePushType(model: BasePushMessageModel): Boolean {
        val category = model.category
        if (!CollectionUtils.contains(
                arrayOf(
                    "incoming_cellular_call",
                    "messaging",
                    "messaging-limits",
                    "config_change",
                    "inbound_fax",
                    "mattermost"
                ), category
            )
        ) {
            return super.isProcessablePushType(model)
        }
        return true
    }

    /**
     * Pushes that arrive while logged out are dropped silently. The actual handling is done by
     * PushManagerPlugin.
     */
    private fun handleMessagingPush(pushModel: BasePushMessageModel) {
        if (!isUserLoggedIn) {
            return
        }
        mPushManagerPlugin.handleMessagingPush(pushModel)
    }

    private fun handleMessagingLimitsPush(pushMessage: MessagingLimitPush) {
        ASLog.d("FCM: Received messaging limit push!")
        if (!isUserLoggedIn) {
            return
        }
        // The push is only queued at this point. Limit types are worked out later, when the
        // accumulated batch is delivered.
        limitPushesAccumulator.accumulate(pushMessage)
    }

    override fun getCredentialLocalName(): String {
        val account =
            (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
        // Builds the name as extension@sipRealm from the current account, reading each field
        // through a safe call.
        return account?.extension + "@" + account?.sipRealm
    }

    override fun getSipLocalName(): String {
        return (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
            .generateAccountSipName("sip:")
    }

    /**
     * Every handled branch returns, so these categories never reach super. Each cast assumes the
     * parsed model class matches its category; if it does not, Kotlin throws ClassCastException.
     */
    override fun processMessageInternal(model: BasePushMessageModel) {
        when (model.category) {
            "incoming_cellular_call" -> {
                handleIncomingCellCall(model as PushMessageModel)
                return
            }

            "messaging" -> {
                handleMessagingPush(model)
                return
            }

            "messaging-limits" -> {
                handleMessagingLimitsPush(model as MessagingLimitPush)
                return
            }

            "inbound_fax" -> {
                handleInboundFax(model as FaxPushModel)
                return
            }

            "config_change" -> {
                handleConfigChange(model as ConfigChangePush)
                return
            }

            "mattermost" -> {
                handleChatPush(model as ChatNotificationPushModel)
                return
            }
        }
        super.processMessageInternal(model)
    }

    private fun handleConfigChange(push: ConfigChangePush) {
        ASLog.d("FCM: Received config change push!")
        // There is no login check here. The batch handler only checks that the app has finished
        // initializing.
        configPushesAccumulator.accumulate(push)
    }

    /**
     * Returns false when the configuration is null.
     */
    private fun shouldHandleMessagingPush(model: BasePushMessageModel): Boolean =
        (ServiceManager.getInstance().getManager("configuration") as IConfigurationManager).configuration
            ?.isMessagingEnabled ?: false

    /**
     * Both the feature flag and a match between the push's local number and the current message
     * box are needed.
     */
    private fun shouldHandleScheduledMessagingPush(
        model: BasePushMessageModel
    ) = Feature.SCHEDULED_MESSAGES.isEnabled && isForCurrentMessageBox(model)

    private fun shouldHandleBulkMessagingPush(
        model: BasePushMessageModel
    ) = Feature.BULK_MESSAGES.isEnabled && isForCurrentMessageBox(model)

    /**
     * All four account acceptances and onboarding must be true. If there is no current account,
     * the result is false.
     */
    override fun isCallingModeSet(): Boolean =
        (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
            ?.let {
                it.isInboundAccepted &&
                        it.isOutboundAccepted &&
                        it.is911Accepted &&
                        it.isOnboardingPassed
            } ?: false

    /**
     * Returns true only if an account exists and the verification manager does not require MFA on
     * its next login.
     */
    override fun isMfaAccepted(): Boolean =
        with(ServiceManager.getInstance()) {
            val accountManager = getManager("account") as IAccountManager
            val verificationManager =
                getManagerV2("verification_manager") as VerificationManagerImpl
            accountManager.currentAccount?.let {
                !verificationManager.isNeedShowMfaForNextLogin(it)
            } ?: false
        }

    private fun handleInboundFax(faxPush: FaxPushModel) {
        if (!isUserLoggedIn) {
            return
        }
        // The notification event is posted right away on the calling thread. processFaxPush then
        // runs on the IO scope, so the event does not wait for it.
        getEventBus().post(InboundFaxNotificationEvent(faxPush))

        coroutineScope.launch {
            (ServiceManager.getInstance().getManagerV2("fax_manager") as FaxManager)
                .processFaxPush(faxPush.id)
        }
    }

    private fun handleChatPush(pushModel: ChatNotificationPushModel) {
        if (!isUserLoggedIn) {
            return
        }

        coroutineScope.launch {
            val chatManager = ServiceManager.getInstance()
                .getManagerV2("mattermost_chat") as IChatManager

            // A null result means no notification is shown, but the channel update below is still
            // requested whenever the push has a channelId.
            val channelNotificationInfo = chatManager.processChatPush(pushModel)
            channelNotificationInfo?.let {
                getEventBus().post(ChatNotificationShowEvent(channelNotificationInfo))
            }

            pushModel.channelId?.let {
                chatManager.requestChannelUpdate(it)
            }
        }
    }

    override fun handleVoicemailMwi(model: PushMessageModel) {
        // The job is tagged "handle_voicemail_mwi_tag" and submitted through
        // performJobWithReplacement, while the cell-call job uses plain performJob. The login
        // check happens when the job runs, not when it is submitted.
        performJobWithReplacement(
            WorkerJob.Builder()
                .runnable(object : JobRunnable() {

                    override fun onJobRun() {
                        if (!isUserLoggedIn) {
                            return
                        }
                        voicemailsNotificationHelper.updateVoicemailCountersAndNotification(model.localNumber)
                    }

                    override fun onJobFinish() {
                        // nothing to do on job finished in this case
                    }
                })
                .tags("handle_voicemail_mwi_tag")
                .build()
        )
    }

    /**
     * This function is public and does nothing unless the CELLULAR app-config feature is enabled.
     */
    fun handleIncomingCellCall(model: PushMessageModel) {
        if (!AppConfigFeature.CELLULAR.isEnabled()) {
            ASLog.w("Cellular mode is disabled, won't handle incoming_cellular_call push")
            return
        }
        performJob(
            WorkerJob.Builder.networkBuilder()
                .runnable(object : JobRunnable() {
                    // The name is written in onJobRun and read in onJobFinish. If the lookup
                    // returns null, the broadcast carries a null "contact_name" extra.
                    var name: String? = null

                    override fun onJobRun() {
                        name = getContactNameByNumber(model.remoteNumber, model.remoteName)
                    }

                    override fun onJobFinish() {
                        val pushIntent = Intent("com.dortevik.office2.CELL_CALL_ACTION")
                        // Setting the package limits delivery of the broadcast to receivers in
                        // this app's own package.
                        pushIntent.setPackage(context.packageName)
                        pushIntent.putExtra("contact_name", name)
                        context.sendBroadcast(pushIntent)
                    }
                })
                .build()
        )
    }

    /**
     * If the app has not finished initializing, the whole batch is discarded. Nothing in this code
     * keeps it for a retry.
     */
    private fun onAccumulateConfigChangePushes(pushes: Set<ConfigChangePush>) {
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("PushManager: onAccumulateConfigChangePushes: Ignore, app is not initialized")
            return
        }
        val serviceManager = ServiceManager.getInstance()
        val configurationManager =
            serviceManager.getManager("configuration") as IConfigurationManager
        val accountManager =
            serviceManager.getManager("account") as AccountManager
        val extensionManager =
            serviceManager.getManager("extension_manager") as ExtensionManager
        val messagingSettingsManager =
            serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
        val accountPreferencesManager =
            serviceManager.getManager("account_prefs") as IAccountPreferencesManager

        // Each flag makes its refresh run at most once per batch, however many pushes ask for it.
        var preferencesAccountInfoNeeded = false
        var companyListNeeded = false
        var messagingBoxUpdateNeeded = false
        var callQueueUpdateNeeded = false
        var voicemailBoxesNeeded = false
        var securityNeeded = false
        // Read once before the loop and used by both the company-list and message-box steps below.
        val isMessagingEnabled = configurationManager.configuration?.isMessagingEnabled ?: false

        pushes.forEach {
            val type = it.type
            // Only "device" and "account" set this flag to true. Every other branch returns its
            // current value, so once it is true it stays true. Example: the batch {callflow,
            // account} gives callflow → queue, voicemail, company and security flags; account →
            // preferences-info and security flags. All refreshes then run except the message-box
            // update. "callflow" and "user" behave the same, and unknown types change nothing.
            preferencesAccountInfoNeeded = when {
                "device" == type -> true
                "callflow" == type -> {
                    callQueueUpdateNeeded = true
                    voicemailBoxesNeeded = true
                    companyListNeeded = true
                    securityNeeded = true
                    preferencesAccountInfoNeeded
                }

                "user" == type -> {
                    callQueueUpdateNeeded = true
                    voicemailBoxesNeeded = true
                    companyListNeeded = true
                    securityNeeded = true
                    preferencesAccountInfoNeeded
                }

                "account" == type -> true.also {
                    securityNeeded = true
                }

                "oomasmsbox" == type -> {
                    messagingBoxUpdateNeeded = true
                    preferencesAccountInfoNeeded
                }

                else -> preferencesAccountInfoNeeded
            }
        }
        if (preferencesAccountInfoNeeded) {
            accountPreferencesManager.getKazooAccountSettingsAsync()
        }
        if (companyListNeeded) {
            // On this path box preferences are refreshed only when messaging is already enabled.
            if (isMessagingEnabled) {
                messagingSettingsManager.updateBoxPreferences()
            }
            // The company list is fetched only when there is a current account.
            accountManager.currentAccount?.let {
                extensionManager.retrieveCompanyListAsync(it)
            }
        }
        if (securityNeeded) {
            accountManager.updatePreferencesSecurityAsync()
        }
        if (messagingBoxUpdateNeeded) {
            // When messaging is off, enableMessagingIfNeeded runs first, and box preferences are
            // updated after it.
            if (!isMessagingEnabled) {
                (serviceManager.getManager("messaging_manager") as IMessagingManager).enableMessagingIfNeeded()
            }
            messagingSettingsManager.updateBoxPreferences()
        }
        if (voicemailBoxesNeeded) {
            voicemailsNotificationHelper.requestBoxes()
        }
        if (callQueueUpdateNeeded) {
            callQueueHelper.updateCallQueueLoginEnabled()
        }
    }

    /**
     * Subcategories are mapped to limit types, and unknown ones are skipped. The HashSet removes
     * repeats: for example, three "account-sms-monthly-limit" pushes plus one storage push give
     * {MESSAGES, STORAGE}. If no type is found, nothing is launched.
     */
    private fun onAccumulateMessagingLimitPushes(pushes: Set<MessagingLimitPush>) {
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("PushManager: onAccumulateMessagingLimitPushes: Ignore, app is not initialized")
            return
        }
        val limitTypes = HashSet<MessagingLimitType>()
        pushes.forEach { push ->
            val messagingLimitType = when (push.subcategory) {
                "account-sms-monthly-limit" -> MessagingLimitType.MESSAGES
                "account-sms-storage-limit" -> MessagingLimitType.STORAGE
                else -> null
            }
            messagingLimitType?.let(limitTypes::add)
        }

        if (limitTypes.isNotEmpty()) {
            coroutineScope.launch {
                val limitsManager = ServiceManager.getInstance()
                    .getManagerV2("messaging_limits_manager") as MessagingLimitsManager
                limitsManager.processMessagingLimitPush(limitTypes)
            }
        }
    }

    /**
     * Returns true only when currentMessagingBox is a Result.Success with non-null data whose
     * number matches the push's localNumber according to ContactUtils.compareNumbers. A null box,
     * any other Result, or null data gives false.
     */
    private fun isForCurrentMessageBox(
        model: BasePushMessageModel
    ) = (ServiceManager.getInstance()
        .getManagerV2("messaging_setting_manager") as IMessagingSettingsManager)
        .currentMessagingBox?.let { currentBox ->
            when (currentBox) {
                is Result.Success -> {
                    currentBox.data?.let {
                        ContactUtils.compareNumbers(it.number, model.localNumber)
                    } ?: false
                }

                else -> false
            }
        } ?: false


    companion object {
        private const val TAG_APP_NAME = "com.dortevik.office.voip"
        /**
         * Timeout passed to both accumulators, in milliseconds.
         */
        private const val PUSH_ACCUMULATE_TIMEOUT = 5000L
        private const val LOG_TAG = "PushManager:"

        /**
         * Public, and equal to the category string that processMessageInternal routes to
         * handleIncomingCellCall.
         */
        const val TAG_INCOMING_CELL_CALL = "incoming_cellular_call"
    }
}
