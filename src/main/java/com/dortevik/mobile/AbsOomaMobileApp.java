/*
 * Sets up the app's service layer at startup, tracks which activity is in front and whether the
 * app is in the background, and reacts to events the service layer posts on its EventBus. onCreate
 * registers activity lifecycle callbacks and broadcast receivers, initializes notifications and
 * the ServiceManager, subscribes this instance to the manager's event bus and then requests the
 * account. The lifecycle callbacks keep mCurrentActivity, mCurrentActivityName and isInBackground
 * up to date. onLogoutEvent reads that state, and the callbacks call onAppGoesForeground and
 * onAppGoesBackground on each transition. Ratings events drive setupRatingDialogShowState, which
 * either sets a preference flag or saves the account's incremented rating counter.
 */
package com.dortevik.mobile;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortevik.android.asl.AppConfig;
import com.dortevik.android.asl.BaseApp;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.LocaleUpdEvent;
import com.dortevik.android.asl.events.LogoutEvent;
import com.dortevik.android.asl.events.MultipleCallsCountRestrictionEvent;
import com.dortevik.android.asl.events.PermissionNotGrantedCallMissedEvent;
import com.dortevik.android.asl.events.PoorNetEvent;
import com.dortevik.android.asl.events.PushNotifReceivedEvent;
import com.dortevik.android.asl.events.RatingsCounterNeedsToBeUpdEvent;
import com.dortevik.android.asl.events.RestrictionEventType;
import com.dortevik.android.asl.events.ServerIsUnreachableEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.SipCallBroadcastReceiver;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAslListener;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.sip.models.ServiceNotification;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ClPreferencesSettings;
import com.dortevik.android.asl.utils.CrashHandler;
import com.dortevik.callmanager.CallType;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.base.GlobalNotificationController;
import com.dortevik.mobile.ui.AbsActivity;
import com.dortevik.mobile.ui.call.CallNotificationReceiver;
import com.dortevik.mobile.utilities.NotificationUtils;
import com.dortevik.mobile.utilities.OnlineStateReceiver;
import com.dortevik.mobile.utilities.SipErrorUtils;
import com.dortevik.mobile.utilities.SyncBroadcastReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsOomaMobileApp extends BaseApp {

    /**
     * Minimum rating counter, including the call that just ended, before an outgoing call can
     * trigger the rating prompt.
     */
    protected static final int MIN_CALLS_COUNTER_FOR_RATINGS = 10;

    /**
     * 30000 ms is 30 seconds, measured from the call's connection time to the moment the ratings
     * event is handled.
     */
    protected static final int MIN_CALL_DURATION_FOR_RATINGS_IN_MSEC = 30000;

    /**
     * Delay in milliseconds after a pause before the background check runs; an activity that
     * resumes within it keeps the app in the foreground.
     */
    private static final int ACTIVITY_RESUMED_TIMEOUT = 500;

    /**
     * Starts true so that the first activity to resume triggers onAppGoesForeground.
     */
    private boolean isInBackground = true;

    private final AppConfig appConfig = new OomaAppConfig();

    private final GlobalNotificationController globalNotificationController = new GlobalNotificationController();

    /**
     * Held weakly so that the application does not keep a finished activity alive; null until the
     * first resume and set to null again when onLogoutEvent finishes the task.
     */
    private WeakReference<Activity> mCurrentActivity;

    /**
     * Set on resume and cleared on pause, so a null value at the delayed check means no activity
     * resumed after the pause.
     */
    private String mCurrentActivityName;

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        final Context context = getApplicationContext();
        registerAppReceivers(context);
        NotificationUtils.getInstance().init(context);

        ServiceManager serviceManager = ServiceManager.getInstance();
        // Adapts the IAslListener callback to the notification creator. Each time the creator is
        // invoked it asks the call manager for the active call at that moment, and that call's
        // connection time goes into the notification.
        final IAslListener aslListener = new IAslListener() {
            @Override
            public ServiceNotification getCallNotification(CallInfoContaiter callInfo) {
                return AbsOomaMobileApp.this.getNotification(callInfo);
            }
        };
        // The notification is built for the call that is active when the call stack asks for it.
        serviceManager.setNotificationCreator(() -> aslListener.getCallNotification(
                ((ICallManager) serviceManager.getManager("call")).getActiveCall()));
        serviceManager.initialize(context);

        ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.initCL(new CrashHandler());

        EventBus eventBus = serviceManager.getEventBus();
        // EventBus throws if the same subscriber registers twice, so the isRegistered check lets
        // this run more than once without failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        loggerManager.logCSLEventSystemStart();
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        accountManager.requestAccount();

        globalNotificationController.start();
    }

    /**
     * Registers four receivers, all with RECEIVER_NOT_EXPORTED, so apps other than this one cannot
     * deliver broadcasts to them. Each receiver gets only the actions added to its own filter.
     */
    private void registerAppReceivers(@NonNull final Context context) {
        ASLog.d("Registering sip call receiver.");
        BroadcastReceiver sipCallReceiver = new SipCallBroadcastReceiver();
        IntentFilter sipCallIntentFilter = new IntentFilter();
        sipCallIntentFilter.addAction("com.dortevik.office2.CALL_STARTED");
        sipCallIntentFilter.addAction("com.dortevik.office2.CALL_STATE_CHANGED");
        sipCallIntentFilter.addAction("com.dortevik.office2.CALL_MEDIA_CHANGED");
        sipCallIntentFilter.addAction("com.dortevik.office2.PKG_LOSS");
        ContextCompat.registerReceiver(this, sipCallReceiver, sipCallIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        ASLog.d("Registering call notification receiver.");
        BroadcastReceiver callNotificationReceiver = new CallNotificationReceiver();
        IntentFilter callNotificationIntentFilter = new IntentFilter();
        callNotificationIntentFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN");
        callNotificationIntentFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN");
        callNotificationIntentFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN");
        callNotificationIntentFilter.addAction("com.dortevik.office2.CALL_NOTIFICATION_UPDATE");
        callNotificationIntentFilter.addAction("com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING");
        callNotificationIntentFilter.addAction("com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR");
        ContextCompat.registerReceiver(context, callNotificationReceiver, callNotificationIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        ASLog.d("Registering Online state receiver.");
        BroadcastReceiver onlineStateReceiver = new OnlineStateReceiver();
        IntentFilter onlineStateReceiverIntentFilter = new IntentFilter();
        onlineStateReceiverIntentFilter.addAction("com.dortevik.office2.ONLINE_STATE_CHANGED");
        ContextCompat.registerReceiver(context, onlineStateReceiver, onlineStateReceiverIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        ASLog.d("Registering Sync broadcast receiver.");
        BroadcastReceiver syncBroadcastReceiver = new SyncBroadcastReceiver();
        IntentFilter syncBroadcastIntentFilter = new IntentFilter();
        syncBroadcastIntentFilter.addAction("com.dortevik.office2.SYNC_ACTION");
        syncBroadcastIntentFilter.addAction("com.dortevik.office2.CELL_CALL_ACTION");
        ContextCompat.registerReceiver(context, syncBroadcastReceiver, syncBroadcastIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Runs on the main thread. It always cancels notifications, but takes further action only
     * while the app is in the background. For example, a background auto logout on an ordinary
     * screen finishes that screen's task and shows the auto-logout notification. If the finished
     * screen was the login screen, no notification is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        cancelAllNotifications();

        if (isInBackground) {
            if (mCurrentActivity != null) {
                final Activity currentActivity = mCurrentActivity.get();
                // instanceof is false for null, so a cleared weak reference never counts as a base
                // or calling activity.
                final boolean isBaseActivity = currentActivity instanceof AbsActivity;
                // A calling screen is left open during logout, and control then falls through to
                // the logout notifications.
                final boolean isCallScreenActive = isBaseActivity && ((AbsActivity) currentActivity).isCallingScreen();
                if (currentActivity != null && !currentActivity.isDestroyed() && !isCallScreenActive) {
                    // Cleared before finishing so that later events do not act on an activity that
                    // is going away.
                    mCurrentActivity = null;
                    ActivityCompat.finishAffinity(currentActivity);
                    if (isBaseActivity && ((AbsActivity) currentActivity).isLoginScreen()) {
                        return;
                    }
                }
            }
            // A normal logout shows nothing; any other logout shows either the auto-logout notice
            // or the internal-error notice.
            if (!logoutEvent.isNormalLogout()) {
                if (logoutEvent.isAutoLogout()) {
                    NotificationUtils.showAutoLogoutNotification(this);
                } else {
                    NotificationUtils.showLogoutInternalErrorNotification(this);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoorNetEvent(PoorNetEvent poorNetEvent) {
        Toast.makeText(this, getString(R.string.error_poor_network), Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerIsUnreachableEvent(ServerIsUnreachableEvent serverIsUnreachableEvent) {
        // The error carried by the event is turned into a user-visible SIP message for the toast.
        Toast.makeText(this, SipErrorUtils.getSipMessage(this, serverIsUnreachableEvent.getError()), Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotifReceivedEvent(PushNotifReceivedEvent pushNotifReceivedEvent) {
        showPushIfNeeded(pushNotifReceivedEvent.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(ContactUpdEvent contactUpdEvent) {
        // Clears Picasso's whole image cache after any contact update, so images are loaded again
        // when they are next requested.
        PicassoTools.clearCache(Picasso.get());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRatingsCounterNeedsToBeUpdEvent(RatingsCounterNeedsToBeUpdEvent ratingsCounterNeedsToBeUpdEvent) {
        setupRatingDialogShowState(ratingsCounterNeedsToBeUpdEvent.getCallInfoContainer());
    }

    void cancelAllNotifications() {
        NotificationUtils.cancelAllNotifications(this);
    }

    /**
     * Does nothing unless an active account exists and call rating is enabled in the
     * configuration. For example, with a stored counter of 9 the new counter is 10. An outgoing
     * call lasting 45 s then sets the "ratings_need_show" flag without saving the counter. A 20 s
     * call instead saves the counter as 10. While rating quality is enabled, the flag is set after
     * every call.
     */
    void setupRatingDialogShowState(final CallInfoContaiter disconnectedSession) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final IConfigurationManager configurationManager = (IConfigurationManager) serviceManager.getManager("configuration");
        final ConfigurationModel configurationModel = configurationManager.getConfiguration();
        final IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
        final AccountModel accountModel = accountManager.getCurrentAccount();

        if (accountModel != null && accountModel.isActive() && configurationModel.isCallRatingEnabled()) {
            final int ratingsCounter = accountModel.getRatingsCounter() + 1;
            // When the flag is set, the counter is neither saved nor reset here.
            if (configurationModel.isCallRatingQualityEnabled() || needToShowRatings(disconnectedSession, ratingsCounter)) {
                final IPreferenceManager preferenceManager = (IPreferenceManager) serviceManager.getManager("preference");
                preferenceManager.putBoolean("ratings_need_show", true);
            } else {
                accountModel.setRatingsCounter(ratingsCounter);
                ASLog.d("Ratings: " + ratingsCounter);
                accountManager.updateAccount(accountModel);
            }
        }
    }

    /**
     * Returns false for a null session or an incoming call. Otherwise it returns true only if the
     * call lasted at least 30 s and the counter reached 10.
     */
    boolean needToShowRatings(final CallInfoContaiter disconnectedSession, final int ratingsCounter) {
        boolean result = false;
        if (disconnectedSession != null) {
            // The duration is only meaningful if the connection time was recorded on the
            // elapsedRealtime clock, which measures time since boot.
            final long callTime = SystemClock.elapsedRealtime() - disconnectedSession.getConnectionTime();
            if (disconnectedSession.getCallInfo().getCallType() != CallType.INCOMING) {
                result = callTime >= MIN_CALL_DURATION_FOR_RATINGS_IN_MSEC
                        && ratingsCounter >= MIN_CALLS_COUNTER_FOR_RATINGS;
            }
        }
        return result;
    }

    /**
     * Logs the low-memory and stop events before delegating to the base class.
     */
    @Override
    public void onLowMemory() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.logCSLEventSystemLowMemory();
        loggerManager.logCSLEventSystemStop();
        super.onLowMemory();
    }

    /**
     * Builds the ongoing call notification with no caller details, only the connection time, and
     * wraps it with the fixed call notification id.
     */
    private ServiceNotification getNotification(final CallInfoContaiter callInfo) {
        Notification notification = NotificationUtils.showCallNotification(this, null, null, null, null,
                callInfo.getConnectionTime(), false, false, false);
        return new ServiceNotification(NotificationUtils.CALL_NOTIF_ID, notification);
    }

    /**
     * A "test_push" message shows a confirmation toast, which also gives the round trip time when
     * the message carries a timestamp. For example, a timestamp 1200 ms before now gives an rtt of
     * 1200. Any other push is shown as raw model text, and only when the configuration enables it.
     */
    private void showPushIfNeeded(final BasePushMessageModel model) {
        if ("test_push".equals(model.getCategory())) {
            final long timestamp = model.getTimestamp();
            final StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.push_notifications_verify_received));
            // -1 marks a push without a timestamp, so no round trip time is shown.
            if (timestamp != -1) {
                final long rtt = System.currentTimeMillis() - timestamp;
                sb.append(" ").append(String.format(getString(R.string.push_notifications_verify_rtt), rtt));
            }
            Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
        } else {
            final IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
            final ConfigurationModel configurationModel = configurationManager.getConfiguration();
            if (configurationModel.isNeedShowPush()) {
                Toast.makeText(this, model.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs from the delayed pause check. It logs the inactive and background events and puts the
     * call manager into background mode.
     */
    protected void onAppGoesBackground() {
        ASLog.i("Application goes to the background mode.");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.logCSLEventSystemInactive();
        loggerManager.logCSLEventSystemBackground();

        final ICallManager callManager = (ICallManager) serviceManager.getManager("call");
        callManager.setBackgroundModeEnabled(true);
    }

    /**
     * Runs on each switch from background to foreground. It logs system and device state, checks
     * the device settings and clears the call manager's background mode. It then registers the
     * contacts observer again each time.
     */
    protected void onAppGoesForeground(@NonNull final Activity currentActivity) {
        ASLog.i("Application goes to the foreground mode.");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.logCSLEventSystemActive();
        loggerManager.logCSLEventSystemForeground();
        loggerManager.logPowerSaveModeIfEnabled();
        loggerManager.logDataSaverModeIfApplicable();
        loggerManager.logCSLEventSystemLowMemory();
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_ACTIVITY, CLTypes.GaAction.GA_USER_ACTIVITY_APP_BROUGHT_TO_FOREGROUND);
        ClPreferencesSettings.checkDeviceSettings(getApplicationContext());
        final ICallManager callManager = (ICallManager) serviceManager.getManager("call");
        callManager.setBackgroundModeEnabled(false);
        final IContactsManager contactsManager = (IContactsManager) serviceManager.getManager("contacts");
        contactsManager.registerContactsChangesObserver();
    }

    public boolean isAppInBackground() {
        return isInBackground;
    }

    /**
     * This subscriber and the next two set no thread mode, so EventBus's default applies and each
     * runs on the thread that posts the event.
     */
    @Subscribe
    public void onLocaleUpdEvent(LocaleUpdEvent event) {
        // Re-initializes NotificationUtils with the application context after a locale change.
        NotificationUtils.getInstance().init(getApplicationContext());
    }

    @Subscribe
    public void onPermissionNotGrantedCallMissedEvent(PermissionNotGrantedCallMissedEvent event) {
        NotificationUtils.showMissedCallsPermissionNotification(getApplicationContext());
    }

    @Subscribe
    public void onMultipleCallsCountRestrictionEvent(final MultipleCallsCountRestrictionEvent event) {
        // Only the missed incoming call restriction shows a notification; other restriction types
        // are ignored.
        if (event.getType() == RestrictionEventType.MISSED_INCOMING_CALL) {
            NotificationUtils.showMissedCallsRestrictionsNotification(getApplicationContext(), event.getRestrictionCount());
        }
    }

    /**
     * Tracks the front activity and background state; onActivityCreated only delegates to the
     * adapter.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityCallbacksAdapter() {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {
            super.onActivityResumed(activity);
            mCurrentActivity = new WeakReference<>(activity);
            mCurrentActivityName = activity.getClass().getName();
            // The foreground hook fires only on a switch out of the background, not on every move
            // between activities.
            if (isInBackground) {
                isInBackground = false;
                onAppGoesForeground(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull final Activity activity) {
            super.onActivityPaused(activity);
            // Example: activity A pauses at 0 ms, and activity B resumes at about 100 ms and sets
            // the name. At 500 ms the name is not null, so the app stays in the foreground. If
            // nothing resumes, the name is still null at 500 ms and the app switches to the
            // background.
            mCurrentActivityName = null;
            // The app counts as backgrounded only if no activity resumes within the timeout.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mCurrentActivityName == null) {
                    isInBackground = true;
                    onAppGoesBackground();
                }
            }, ACTIVITY_RESUMED_TIMEOUT);
        }
    };
}
