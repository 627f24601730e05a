package com.dortevik.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dortevik.android.asl.events.LogoutEvent;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.login.main.view.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The root of the app's screens. While a screen is started it is on the event bus, so the
 * foreground screen answers app-wide events such as a failed web request.
 */
public abstract class AbsActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        registerForegroundSubscriber();
    }

    @Override
    protected void onStop() {
        unregisterForegroundSubscriber();
        super.onStop();
    }

    /**
     * Takes this screen off the event bus until its next start, e.g. before it opens another
     * screen that should answer the events instead.
     */
    public void unregisterForegroundSubscriber() {
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private void registerForegroundSubscriber() {
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * A web request could not reach the server: the foreground screen tells the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebRequestConnErrEvent(WebRequestConnErrEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DialogsHelper.INSTANCE.showConnectionErrorDialog(this);
    }

    /**
     * A logout while the app is in the foreground (the app finishes its screens itself in the
     * background): the screen on top hands over to the sign-in flow. A call screen stays open, and
     * the sign-in screens handle the logout themselves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (isLoginScreen() || isCallingScreen() || isFinishing() || isDestroyed()) {
            return;
        }
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * True for the screens that show a call; the app keeps them open on logout.
     */
    public boolean isCallingScreen() {
        return false;
    }

    /**
     * True for the sign-in screens.
     */
    public boolean isLoginScreen() {
        return false;
    }

    /**
     * Tells the user why a permission is needed after it was refused, and offers the app's system
     * settings page where it can be granted.
     */
    public void showPermissionNeedExplanationDialog(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MaterialDialogFragment.createDialog(
                getString(R.string.PermissionsNeeded),
                message,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                new MaterialDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        dialog.dismiss();
                        openAppSettings();
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager());
    }

    private void openAppSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
