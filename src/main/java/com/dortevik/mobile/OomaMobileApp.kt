/*
 * Ties the Android application object to the app's shared services: it registers broadcast
 * receivers, notification controllers, lifecycle callbacks and an event bus subscriber once the
 * app is initialized, and removes them again when it is uninitialized. Activity resume and pause
 * callbacks decide whether the app is in the foreground or background, and each switch is reported
 * to the logger and call manager. Event bus handlers react to logout, push, contact, call and
 * restriction events, mostly by showing or cancelling notifications and toasts. Registration and
 * release go through the same fields, so onAppInitialized and onAppUninitialized must run as a
 * pair.
 */
package com.dortevik.mobile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.devfeatures.IDevFeaturesManager
import com.dortevik.android.asl.events.CellularCallEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.GsmCallEvent
import com.dortevik.android.asl.events.LocaleUpdEvent
import com.dortevik.android.asl.events.LogoutEvent
import com.dortevik.android.asl.events.MultipleCallsCountRestrictionEvent
import com.dortevik.android.asl.events.PermissionNotGrantedCallMissedEvent
import com.dortevik.android.asl.events.PoorNetEvent
import com.dortevik.android.asl.events.PushNotifReceivedEvent
import com.dortevik.android.asl.events.RatingsCounterNeedsToBeUpdEvent
import com.dortevik.android.asl.events.RestrictionEventType
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.init.firebase.ProjectType
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.SipCallBroadcastReceiver
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.push.models.BasePushMessageModel
import com.dortevik.android.asl.review.IReviewManager
import com.dortevik.android.asl.review.ReviewCallSession
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.sip.models.ServiceNotification
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ClPreferencesSettings
import com.dortevik.android.asl.utils.ConnectivityReceiver
import com.dortevik.android.asl.utils.GSMCallStateReceiver
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.android.asl.v2.hero.HeroManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.appwidget.AppWidgetEventListener
import com.dortevik.mobile.appwidget.OomaAppWidgetManager
import com.dortevik.mobile.base.GlobalNotificationController
import com.dortevik.mobile.di.app.AppComponent
import com.dortevik.mobile.di.app.DaggerAppComponent
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.AbsActivity
import com.dortevik.mobile.ui.call.CallNotificationReceiver
import com.dortevik.mobile.ui.chat.ChatNotificationController
import com.dortevik.mobile.ui.messaging.MessagingLimitNotificationController
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.SyncBroadcastReceiver
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools

import java.io.InputStream
import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Application subclass that owns the receivers and the foreground/background state; it reaches the
 * other managers by name through ServiceManager.
 */
class OomaMobileApp : BaseApp() {

    /**
     * Built when the application object is constructed, before onCreate, so the dependency graph
     * is already in place by the time any lifecycle method runs.
     */
    val appComponent: AppComponent = DaggerAppComponent.factory().create(this)

    private var sipCallReceiver: SipCallBroadcastReceiver? = null

    private var callNotificationReceiver: CallNotificationReceiver? = null

    private var activityLifecycleCallback: ActivityCallbacksAdapter? = null

    /**
     * Held weakly so that keeping the last resumed activity here does not stop it from being
     * garbage collected after it is destroyed.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Set on every resume and cleared on every pause; the delayed pause check reads a null value
     * as meaning no activity resumed within the timeout.
     */
    private var currentActivityName: String? = null

    private var connectivityReceiver: ConnectivityReceiver? = null

    private var syncBroadcastReceiver: SyncBroadcastReceiver? = null

    private var gsmCallStateReceiver: GSMCallStateReceiver? = null

    private var globalNotificationController: GlobalNotificationController? = null

    /**
     * Starts as true, so the first activity resume takes the foreground path and runs
     * onAppGoesForeground.
     */
    var isAppInBackground: Boolean = true
        private set

    private var widgetEventListener: AppWidgetEventListener? = null

    /**
     * The creator lambda reads the notification property each time it is called, so ServiceManager
     * gets a ServiceNotification built with the current application context instead of one cached
     * here.
     */
    override fun onCreate() {
        super.onCreate()
        widgetEventListener = AppWidgetEventListener(this)
        ServiceManager.getInstance().setNotificationCreator {
            notification
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Registration order mirrors the release order in onAppUninitialized; the isRegistered guard
     * matters because greenrobot EventBus throws if the same subscriber is registered twice.
     */
    override fun onAppInitialized() {
        ASLog.d("$LOG_TAG onAppInitialized")
        registerActivityLifecycleCallbacks()
        registerAppReceivers(applicationContext)
        initNotificationControllers(applicationContext)
        val eventBus = ServiceManager.getInstance().eventBus
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        widgetEventListener?.subscribeToAccountChanges()
    }

    /**
     * Undoes everything onAppInitialized set up; the isRegistered check keeps a second call from
     * throwing, since EventBus rejects unregistering an object it does not know.
     */
    override fun onAppUninitialized() {
        ASLog.d("$LOG_TAG onAppUninitialized")
        unregisterActivityLifecycleCallbacks()
        unregisterReceivers(applicationContext)
        clearNotificationControllers()
        val eventBus = ServiceManager.getInstance().eventBus
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        widgetEventListener?.clearSubscription()
    }

    private fun updateAppWidget() {
        OomaAppWidgetManager.updateWidget(this)
    }

    /**
     * Feature names come straight from the build configuration, so each build variant can enable
     * its own set.
     */
    override fun getFeaturesToggles(): List<String> = BuildConfig.ENABLED_FEATURES.toList()

    /**
     * Picks the Firebase project asset by project type: PRODUCTION opens the prod file, and every
     * other type, whatever its value, opens the non-prod file.
     */
    override fun getFirebaseProjectFile(projectType: ProjectType): InputStream {
        ASLog.d("$LOG_TAG getFirebaseProjectFile: projectType = $projectType")

        val filename = if (ProjectType.PRODUCTION == projectType) {
            GOOGLE_SERVICES_FILE_PROD
        } else {
            GOOGLE_SERVICES_FILE_NON_PROD
        }
        ASLog.d("$LOG_TAG getFirebaseProjectFile: return stream of file $filename")
        // The caller receives an open stream and is responsible for closing it; AssetManager.open
        // throws an IOException if the asset is absent.
        return assets.open(filename)
    }

    /**
     * Both logger events are recorded before the superclass handles the low-memory callback.
     */
    override fun onLowMemory() {
        val loggerManager =
            ServiceManager.getInstance().getManager("logger") as ILoggerManager
        loggerManager.logCSLEventSystemLowMemory()
        loggerManager.logCSLEventSystemStop()
        super.onLowMemory()
    }

    /**
     * Runs on the main thread. Notifications, the player, the start destination and the widget are
     * reset on every logout; closing activities and showing a logout notification happen only
     * while the app is in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        cancelAllNotifications()
        PlayerController.close()
        AppConfigStore.resetStartDestination()
        updateAppWidget()

        if (isAppInBackground) {
            currentActivity?.get()?.let { activity ->
                val isActivityForCalls by lazy { activity is AbsActivity && activity.isCallingScreen }
                if (!activity.isDestroyed && !isActivityForCalls) {
                    // The reference is dropped before finishAffinity so that no later event
                    // reaches an activity that is being finished.
                    currentActivity = null
                    ActivityCompat.finishAffinity(activity)
                    // The early return is reached only after the task was finished from the login
                    // screen, so no notification is added on top of it.
                    if (activity is AbsActivity && activity.isLoginScreen) {
                        return // Don't show notifications if we currently on the login screen
                    }
                }
            }
            when {
                event.isNormalLogout -> {}

                event.isAutoLogout -> {
                    NotificationsController.showAutoLogoutNotification(this)
                }

                else -> {
                    NotificationsController.showLogoutInternalErrorNotification(this)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPoorNetEvent(event: PoorNetEvent) {
        // Shown with the application context, so the toast does not depend on which activity is
        // visible.
        Toast.makeText(this, this.getString(R.string.ErrorPoorNetwork), Toast.LENGTH_LONG).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushNotifReceivedEvent(event: PushNotifReceivedEvent) {
        val model = event.model
        showPushIfNeeded(model)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent) {
        // Clearing the whole Picasso memory cache forces contact images to be loaded again after
        // any contact change.
        PicassoTools.clearCache(Picasso.get())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGsmCallEvent(event: GsmCallEvent) {
        // Only the ARRIVED state cancels the incoming cellular call notification; all other GSM
        // states are ignored here.
        if (event.gsmCallState == GsmCallEvent.GsmCallState.ARRIVED) {
            NotificationsController.cancelIncomingCellCallNotification(applicationContext)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingsCounterNeedsToBeUpdEvent(event: RatingsCounterNeedsToBeUpdEvent) {
        val callInfoContainer: CallInfoContaiter = event.callInfoContainer
        val manager = ServiceManager
            .getInstance()
            .getManagerV2("review_manager") as IReviewManager
        // Each VoIP call container reported by the event updates the review state through the
        // manager registered as review_manager.
        manager.updateReviewState(ReviewCallSession.voip(callInfoContainer))
    }

    /**
     * Without a threadMode, greenrobot delivers this on the posting thread.
     * NotificationsController is initialized again with the application context after the locale
     * update.
     */
    @Subscribe
    fun onLocaleUpdEvent(event: LocaleUpdEvent) {
        val context = applicationContext
        NotificationsController.initialize(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionNotGrantedCallMissedEvent(event: PermissionNotGrantedCallMissedEvent) {
        val context = applicationContext
        NotificationsController.showMissedCallsPermissionNotification(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultipleCallsCountRestrictionEvent(event: MultipleCallsCountRestrictionEvent) {
        // Only missed incoming call restrictions lead to a notification; any other restriction
        // type is dropped. Reference equality is enough because the type is an enum constant.
        if (event.type === RestrictionEventType.MISSED_INCOMING_CALL) {
            NotificationsController.showMissedCallsRestrictionsNotification(
                applicationContext,
                event.restrictionCount
            )
        }
    }

    /**
     * Called from the delayed pause check on the main looper. It uses the blocking initialization
     * check and returns without doing anything while the app is not yet initialized.
     */
    protected fun onAppGoesBackground() {
        ASLog.d("onAppGoesBackground: Application goes to the background mode.")
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("onAppGoesBackground: Ignore because app is not initialized")
            return
        }

        // Log info about app entered the background mode.
        val serviceManager = ServiceManager.getInstance()
        val loggerManager = serviceManager.getManager("logger") as ILoggerManager

        loggerManager.logCSLEventSystemInactive()
        loggerManager.logCSLEventSystemBackground()

        // Notify call manager about the background mode
        val callManager = serviceManager.getManager("call") as ICallManager
        // Turns on the call manager's background mode; onAppGoesForeground turns it off again.
        callManager.setBackgroundModeEnabled(true)

        // Kill process for testing
        Handler().postDelayed(
            {
                // Runs 10000 ms later. The process is ended only if the dev features manager is
                // enabled, has kill-in-background enabled, and the app is still in the background
                // at that moment, so coming back within ten seconds skips the kill. Any
                // IllegalStateException raised inside the block is swallowed, and nothing happens
                // then.
                try {
                    val devFeaturesManager = ServiceManager.getInstance()
                        .getManagerV2("dev_features_manager") as IDevFeaturesManager

                    if (!devFeaturesManager.isEnabled || !devFeaturesManager.isKillAppInBgEnabled || !isAppInBackground) return@postDelayed
                    loggerManager.terminateProcess()
                } catch (ignore: IllegalStateException) {
                }
            }, 10000
        )
    }

    /**
     * Called only on the first resume after the app was marked as background. It logs the
     * foreground, power-save, data-saver and user-activity events and checks device settings
     * before changing the call and contacts managers.
     */
    private fun onAppGoesForeground(activity: Activity) {
        ASLog.d("onAppGoesForeground: Application goes to the foreground mode.")
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("onAppGoesForeground: Ignore because app is not initialized")
            return
        }
        val serviceManager = ServiceManager.getInstance()
        val loggerManager = serviceManager.getManager("logger") as ILoggerManager
        loggerManager.logCSLEventSystemActive()
        loggerManager.logCSLEventSystemForeground()
        loggerManager.logPowerSaveModeIfEnabled()
        loggerManager.logDataSaverModeIfApplicable()
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_ACTIVITY, CLTypes.GaAction.GA_USER_ACTIVITY_APP_BROUGHT_TO_FOREGROUND)
        ClPreferencesSettings.checkDeviceSettings(applicationContext)

        // Notify call manager about the background mode
        val callManager = serviceManager.getManager("call") as ICallManager
        callManager.setBackgroundModeEnabled(false)
        // The contacts change observer is registered on every return to the foreground.
        val contactsManager = serviceManager.getManagerV2("personal_contacts_manager") as PersonalContactsManager
        contactsManager.registerContactsChangesObserver()
        // Starts an asynchronous refresh; onAppGoesForeground returns without waiting for it.
        updateUsersAndDevices()
    }

    /**
     * Runs on every activity start, not only on a switch to the foreground, so connectivity state
     * is refreshed each time a screen becomes visible.
     */
    private fun onAppActivityStarted() {
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("onAppActivityStarted: Ignore because app is not initialized")
            return
        }
        val connectivityManager =
            ServiceManager.getInstance().getManagerV2("connectivityManager") as ConnectivityManager
        connectivityManager.updateConnectivityState()
    }

    /**
     * The coroutine runs in externalCoroutineScope and checks initialization without blocking. It
     * also stops when the hero API feature is disabled; otherwise users are updated first and
     * devices second.
     */
    private fun updateUsersAndDevices() {
        externalCoroutineScope.launch {
            if (!ApplicationInitializer.isAppInitialized()) {
                ASLog.d("onAppGoesForeground: Ignore updating users, app is not initialized")
                return@launch
            }
            if (!Feature.HERO_API_AVAILABLE.isEnabled) {
                ASLog.d("onAppGoesForeground: Ignore updating users, hero API is not available")
                return@launch
            }
            val manager = ServiceManager.getInstance().getManagerV2("hero_manager") as HeroManager
            manager.updateUsersByRevisions()
            manager.updateDevicesByRevisions()
        }
    }

    /**
     * Chat and unread voicemail notifications are cancelled through their own calls before the
     * general cancel-all.
     */
    private fun cancelAllNotifications() {
        NotificationsController.cancelAllChatNotifications(this)
        NotificationsController.cancelAllUnreadVoicemailsNotification(this)
        NotificationsController.cancelAllNotifications(this)
    }

    /**
     * A test_push category always shows a toast; its timestamp of -1 means no round trip time is
     * added. Otherwise the push is written as a toast only when a configuration is loaded and its
     * isNeedShowPush flag is set.
     */
    private fun showPushIfNeeded(model: BasePushMessageModel) {
        if ("test_push" == model.category) {
            val timestamp = model.timestamp
            val builder = StringBuilder()
            builder.append(getString(R.string.TestPushMessage))
            if (timestamp != -1L) {
                builder
                    .append(" ")
                    .append(String.format(
                            getString(R.string.TestPushRTTMessageFormat),
                            System.currentTimeMillis() - timestamp
                        ))
            }
            Toast.makeText(this, builder.toString(), Toast.LENGTH_LONG).show()
        } else {
            val config =
                (ServiceManager
                    .getInstance()
                    .getManager("configuration") as IConfigurationManager)
                    .configuration
            if (config != null && config.isNeedShowPush) {
                Toast.makeText(this, model.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Foreground and background are decided across activities. When A pauses and B resumes within
     * 500 ms, B sets the name again, the delayed check sees a non-null value and the app stays in
     * the foreground. If no activity resumes within 500 ms, the app is marked as background.
     */
    private fun registerActivityLifecycleCallbacks() {
        val activityCallback: ActivityCallbacksAdapter = object : ActivityCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // Any resumed activity becomes the current one, and only the switch from
                // background runs the foreground handling, so several resumes in a row call it
                // once.
                currentActivity = WeakReference(activity)
                currentActivityName = activity.javaClass.name

                if (isAppInBackground) {
                    isAppInBackground = false
                    this@OomaMobileApp.onAppGoesForeground(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                currentActivityName = null
                // The main looper handler makes sure the check and the state change run on the
                // main thread, the same thread as the resume callback that clears the condition.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (currentActivityName == null) {
                        isAppInBackground = true
                        this@OomaMobileApp.onAppGoesBackground()
                    }
                }, ACTIVITY_RESUMED_TIMEOUT.toLong())
            }

            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                this@OomaMobileApp.onAppActivityStarted()
            }
        }

        // Kept in a field so that unregisterActivityLifecycleCallbacks can remove exactly this
        // instance later.
        this.activityLifecycleCallback = activityCallback
        registerActivityLifecycleCallbacks(activityCallback)
    }

    private fun unregisterActivityLifecycleCallbacks() {
        activityLifecycleCallback?.let { activityLifecycleCallback ->
            unregisterActivityLifecycleCallbacks(activityLifecycleCallback)
        }
    }

    /**
     * Each receiver is kept in a field before it is registered, so unregisterReceivers can release
     * the same instance. The SIP call, call notification, sync and GSM receivers are each
     * registered with their own intent filter.
     */
    private fun registerAppReceivers(appContext: Context) {
        // Register sip call receiver.
        ASLog.d("Registering sip call receiver.")
        val callReceiver = SipCallBroadcastReceiver()
        val callReceiverFilter = IntentFilter()
        callReceiverFilter.addAction("com.dortevik.office2.CALL_STARTED")
        callReceiverFilter.addAction("com.dortevik.office2.CALL_STATE_CHANGED")
        callReceiverFilter.addAction("com.dortevik.office2.CALL_MEDIA_CHANGED")
        callReceiverFilter.addAction("com.dortevik.office2.PKG_LOSS")
        callReceiverFilter.addAction("com.dortevik.office2.SIP_STACK_DESTROYED")

        sipCallReceiver = callReceiver
        SystemUtils.registerReceiver(appContext, callReceiver, callReceiverFilter, true)

        // Register call notifications receiver.
        ASLog.d("Registering call notification receiver.")
        val callNotificationReceiver = CallNotificationReceiver()
        val callNotificationFilter = IntentFilter()
        callNotificationFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN")
        callNotificationFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN")
        callNotificationFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN")
        callNotificationFilter.addAction("com.dortevik.office2.CALL_NOTIFICATION_UPDATE")
        callNotificationFilter.addAction("com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING")
        callNotificationFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR")

        this.callNotificationReceiver = callNotificationReceiver
        SystemUtils.registerReceiver(appContext, callNotificationReceiver, callNotificationFilter,  true)

        // Register Sync Broadcast receiver
        ASLog.d("Registering Sync broadcast receiver.")
        val syncReceiver = SyncBroadcastReceiver()
        val syncReceiverFilter = IntentFilter()
        syncReceiverFilter.addAction("com.dortevik.office2.SYNC_ACTION")
        syncReceiverFilter.addAction("com.dortevik.office2.CELL_CALL_ACTION")

        syncBroadcastReceiver = syncReceiver
        SystemUtils.registerReceiver(appContext, syncReceiver, syncReceiverFilter, true)

        // Register GSM call state receiver.
        ASLog.d("Registering GSM receiver")
        val gsmCallStateReceiver = GSMCallStateReceiver()
        val gsmCallStateReceiverFilter = IntentFilter()
        // The phone state and new outgoing call actions come from the platform, unlike the app's
        // own actions above.
        gsmCallStateReceiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        gsmCallStateReceiverFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)

        this.gsmCallStateReceiver = gsmCallStateReceiver
        SystemUtils.registerReceiver(appContext, gsmCallStateReceiver, gsmCallStateReceiverFilter, true)

        // The connectivity receiver registers itself through its own register method instead of
        // SystemUtils.
        this.connectivityReceiver = ConnectivityReceiver()
        this.connectivityReceiver?.let { connectivityReceiver ->
            connectivityReceiver.register(applicationContext)
        }
    }

    /**
     * Each receiver is null-checked and set to null after release, so calling this twice, or
     * before registerAppReceivers, does nothing for receivers that are already gone.
     */
    private fun unregisterReceivers(appContext: Context) {
        // Release sip call receiver.
        sipCallReceiver?.let { callReceiver ->
            SystemUtils.unregisterReceiver(appContext, callReceiver)
            sipCallReceiver = null
        }

        // Release call notifications receiver.
        callNotificationReceiver?.let { callNotificationsReceiver ->
            SystemUtils.unregisterReceiver(appContext, callNotificationsReceiver)
            callNotificationReceiver = null
        }

        syncBroadcastReceiver?.let { syncReceiver ->
            SystemUtils.unregisterReceiver(appContext, syncReceiver)
            syncBroadcastReceiver = null
        }

        gsmCallStateReceiver?.let { gsmCallStateReceiver ->
            SystemUtils.unregisterReceiver(appContext, gsmCallStateReceiver)
            this.gsmCallStateReceiver = null
        }

        connectivityReceiver?.let { connectivityReceiver ->
            SystemUtils.unregisterReceiver(appContext, connectivityReceiver)
            this.connectivityReceiver = null
        }
    }

    /**
     * The global controller is created only once and kept across reinitializations, but start is
     * called each time. The voicemail boxes observer is attached to this application.
     */
    private fun initNotificationControllers(appContext: Context) {
        NotificationsController.initialize(appContext)
        MessagingNotificationController.getInstance().initialize(appContext)
        MessagingLimitNotificationController.getInstance().initialize(externalCoroutineScope)
        ChatNotificationController.getInstance().initialize(appContext)

        if (globalNotificationController == null) {
            globalNotificationController = GlobalNotificationController()
        }
        globalNotificationController?.start()
        VoicemailBoxesEventsObserver.observe(this)
    }

    /**
     * The global notification controller is stopped but not set to null, so
     * initNotificationControllers can start the same instance again.
     */
    private fun clearNotificationControllers() {
        NotificationsController.clear()
        MessagingNotificationController.getInstance().clear()
        MessagingLimitNotificationController.getInstance().clear()
        ChatNotificationController.getInstance().clear()
        globalNotificationController?.stop()
        VoicemailBoxesEventsObserver.stop()
    }

    /**
     * A computed property: each access asks NotificationsController for a ServiceNotification
     * built with the application context.
     */
    private val notification: ServiceNotification
        get() = NotificationsController.getServiceNotification(applicationContext)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCellularCallEvent(event: CellularCallEvent) {
    }

    companion object {
        private const val LOG_TAG = "AbsOomaMobileApp: "
        /**
         * Milliseconds between an activity pause and the background check; a resume within this
         * window keeps the app in the foreground.
         */
        private const val ACTIVITY_RESUMED_TIMEOUT = 500
        /**
         * Asset file names read by getFirebaseProjectFile, one for production and one for every
         * other project type.
         */
        private const val GOOGLE_SERVICES_FILE_PROD = "google-services-prod.json"
        private const val GOOGLE_SERVICES_FILE_NON_PROD = "google-services-non-prod.json"
    }
}
