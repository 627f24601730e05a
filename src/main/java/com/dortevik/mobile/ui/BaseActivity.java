package com.dortevik.mobile.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dortevik.android.asl.events.MultipleCallAttemptEvent;
import com.dortevik.android.asl.events.OngoingGSMCallEvent;
import com.dortevik.android.asl.events.ShowRoamingDialogEvent;
import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.call.CircuitSwitchDialog;
import com.dortevik.mobile.ui.call.RoamingDialog;
import com.dortevik.mobile.ui.common.insets.TopInsetsController;
import com.dortevik.mobile.ui.dnd.viewmodel.DndViewModel;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.login.main.view.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the app's screens. A screen opened directly (from a notification, a widget or the
 * recent apps) brings the app up itself before it is built; the sign-in screens do that later,
 * when the user signs in ("late init"). It also shows fragments by tag through the screen's
 * fragment factory, holds the permission checker and shows the do-not-disturb banner. The started
 * screen answers a call over the mobile network: the roaming prompt, the "Placing your call"
 * dialog, the phone call to the bridge number, and why a call could not start.
 */
public abstract class BaseActivity extends AbsActivity
        implements CellularCallInitiator.CellularInitiatorListener {

    private static final String LOG_TAG = "BaseActivity: ";

    private PermissionsChecker mPermissionsChecker;

    private boolean mIsDndHeaderShown = false;

    private CircuitSwitchDialog mCircuitSwitchDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The app is brought up before the fragments are restored, because they read its managers.
        if (!isLateInitScreen()) {
            initializeApp();
        }
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        mPermissionsChecker = new PermissionsChecker(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final CellularCallInitiator initiator = CellularCallInitiator.getInstance();
        initiator.setInitiatorListener(this);
        initiator.prepare(this, mPermissionsChecker);
    }

    @Override
    public void onCellularCallIsAboutToStart(String bridgeNumber) {
        // The dialog closes itself once the phone call starts (OomaCallStartedEvent).
        mCircuitSwitchDialog = new CircuitSwitchDialog(this, null, bridgeNumber, false);
        mCircuitSwitchDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onCellularCallReady() {
        CellularCallInitiator.getInstance().placeCall();
    }

    @Override
    public void onCellularCallFailed(boolean possibilityOfRepeat) {
        if (mCircuitSwitchDialog != null) {
            mCircuitSwitchDialog.release();
        }
        showCellularCallMessage(R.string.UnableToMakeCall);
    }

    @Override
    public void onSimIsNotAvailable() {
        showCellularCallMessage(R.string.CellularCallNoSim);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRoamingDialogEvent(ShowRoamingDialogEvent event) {
        new RoamingDialog(this, event.getPhoneNumber()).show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultipleCallAttemptEvent(MultipleCallAttemptEvent event) {
        showCellularCallMessage(R.string.CellularCallAnotherCallActive);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOngoingGSMCallEvent(OngoingGSMCallEvent event) {
        showCellularCallMessage(R.string.CellularCallPhoneCallInProgress);
    }

    private void showCellularCallMessage(int messageId) {
        if (!isFinishing() && !isDestroyed()) {
            DialogsHelper.INSTANCE.showErrorDialog(this, getString(messageId), null);
        }
    }

    /**
     * The app's screens are shown upright; a screen that may rotate (e.g. a media viewer) says so
     * here.
     */
    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isLateInitScreen() && !isFinishing()) {
            showDndHeaderIfNeeded();
        }
    }

    /**
     * True for a screen that brings the app up itself later (the sign-in flow); such a screen
     * calls onLateInitCompleted when that is done.
     */
    protected boolean isLateInitScreen() {
        return false;
    }

    /**
     * Brings the app up from its stored configuration. Without one the screen cannot be shown, and
     * the user is sent to the sign-in screen.
     */
    protected void initializeApp() {
        if (!ApplicationInitializer.INSTANCE.quickInitUi()) {
            ASLog.e(LOG_TAG + "initializeApp: unable to initialize the app, open the login screen");
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called by a late-init screen once the app is up: what waits for the app is done now.
     */
    protected void onLateInitCompleted() {
        showDndHeaderIfNeeded();
    }

    /**
     * Whether the screen shows the do-not-disturb banner (its layout holds the banner view).
     */
    public boolean showDndEnabledHeader() {
        return true;
    }

    private void showDndHeaderIfNeeded() {
        // Only a layout that holds the banner gets it.
        if (mIsDndHeaderShown || !showDndEnabledHeader() || findViewById(R.id.dnd_toolbar) == null) {
            return;
        }
        mIsDndHeaderShown = true;
        new TopInsetsController(this, this, new ViewModelProvider(this).get(DndViewModel.class));
    }

    public PermissionsChecker getPermissionsChecker() {
        return mPermissionsChecker;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The checker hands the answer to the listener that asked under this request code.
        mPermissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The factory that makes this screen's fragments from their tags; null for a screen that shows
     * none by tag.
     */
    protected AbstractFragmentFactory getFragmentFactory() {
        return null;
    }

    protected void showFragment(String tag, int containerId) {
        showFragment(tag, null, containerId, false);
    }

    protected void showFragment(String tag, int containerId, boolean addToBackStack) {
        showFragment(tag, null, containerId, addToBackStack);
    }

    protected void showFragment(String tag, @Nullable Bundle args, int containerId) {
        showFragment(tag, args, containerId, false);
    }

    /**
     * Shows the fragment of the tag in the container, replacing what it held. The arguments go to
     * a fragment that is not yet added; with addToBackStack, back returns to the previous one.
     */
    protected void showFragment(String tag, @Nullable Bundle args, int containerId,
                                boolean addToBackStack) {
        final AbstractFragmentFactory factory = getFragmentFactory();
        if (factory == null) {
            ASLog.e(LOG_TAG + "showFragment: no fragment factory in " + getClass().getSimpleName());
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = factory.getFragment(fm, tag);
        if (fragment == null) {
            ASLog.e(LOG_TAG + "showFragment: unknown fragment tag " + tag);
            return;
        }
        // The fragment is already shown there: nothing to do.
        if (fragment.isAdded() && fragment.getId() == containerId && fragment.isVisible()) {
            return;
        }
        if (args != null && !fragment.isAdded() && !fragment.isStateSaved()) {
            fragment.setArguments(args);
        }
        final FragmentTransaction transaction = fm.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the connection error dialog; UNABLE_CONNECTION_ERROR gets its own message, the other
     * errors the no-network message. Nothing is shown while the activity is finishing.
     */
    protected void showNetworkErrorDialog(NetworkError error) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final String message = error == NetworkError.UNABLE_CONNECTION_ERROR
                ? getString(R.string.ErrorUnableToConnect)
                : getString(R.string.ErrorDlgMsgNoNetwork);
        MaterialDialogFragment.createDialog(getString(R.string.ErrorDlgTitleConnectionError),
                message, getString(R.string.Ok), null, null).show(getSupportFragmentManager());
    }

    /**
     * Registers the subscriber on the app's event bus; a repeated call is a no-op.
     */
    protected void registerSubscriber(Object subscriber) {
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    protected void unregisterSubscriber(Object subscriber) {
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}
