/*
 * Turns each UiWebError value into a modal dialog shown through the activity's support fragment
 * manager. showError sends the error to a handler that picks the title and message resources. The
 * three connection errors go through showNoNetworkDialog, which uses the connection-error title
 * and makes the dialog cancelable; the storage and monthly-limit errors use a send-failure title
 * and cannot be cancelled. showErrorDialog builds one MaterialDialogFragment, keeps it in
 * mErrorDialog until it is dismissed, and logs the alert. showError only works before destroy,
 * since every dialog path reads mActivity.
 */
package com.dortevik.mobile.ui.messaging.multimedia.web;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;

/**
 * Implementation of message sending error dialogs
 */
public class WebErrorView implements IWebErrorView {

    /**
     * Supplies strings and the fragment manager and launches Settings; destroy sets it to null.
     */
    private FragmentActivity mActivity;
    /**
     * Holds the dialog on screen, or null once its dismiss listener has run; it is what allows
     * only one dialog at a time.
     */
    private MaterialDialogFragment mErrorDialog;

    public WebErrorView(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void showError(UiWebError error) {
        // Each of the five enum values maps to one handler; a null error throws
        // NullPointerException at the switch.
        switch (error) {
            case UNABLE_CONNECTION:
                onInetUnableToConnectError();
                break;
            case AIRPLANE_CONNECTION:
                onInetAirplaneError();
                break;
            case NO_NETWORK_CONNECTION:
                onInetNoNetworkError();
                break;
            case INSUFFICIENT_STORAGE:
                onInsufficientStorageError();
                break;
            case MONTHLY_LIMIT_REACHED:
                onMonthlyLimitReachedError();
                break;
        }
    }

    private void onInetAirplaneError() {
        showNoNetworkDialog(R.string.ErrorDlgMsgAirplaineMode, true);
    }

    private void onInetNoNetworkError() {
        showNoNetworkDialog(R.string.ErrorDlgMsgNoNetwork, true);
    }

    /**
     * Unlike the airplane and no-network cases, this one offers no Settings button because
     * showSettings is false.
     */
    private void onInetUnableToConnectError() {
        showNoNetworkDialog(R.string.ErrorUnableToConnect, false);
    }

    private void onInsufficientStorageError() {
        showErrorDialog(R.string.MessagingUnableToSendMessageTitle,
                R.string.MessagingInboxIsFullMessage, false, false);
    }

    private void onMonthlyLimitReachedError() {
        showErrorDialog(R.string.MessagingUnableToSendMessageTitle,
                R.string.MonthlyLimitIsFullWarning, false, false);
    }

    /**
     * For example, onInetAirplaneError passes the airplane message and true, which gives the
     * connection-error title, a Settings button and a cancelable dialog.
     */
    private void showNoNetworkDialog(int messageId, boolean showSettings) {
        showErrorDialog(R.string.ErrorDlgTitleConnectionError, messageId, showSettings, true);
    }

    private void showErrorDialog(int title, int message, boolean canOpenSettings, boolean isCancelable) {
        // Prevent multiple dialogs from showing at the same time
        if (mErrorDialog != null && mErrorDialog.isAdded()) {
            // A second error that arrives while a dialog is added is dropped rather than queued,
            // and it is not logged.
            return;
        }

        // settingsText stays null when Settings cannot be opened and is passed as the second
        // button label.
        String settingsText = null;
        final boolean finalIsDestructiveAction = canOpenSettings;
        if (canOpenSettings) {
            settingsText = getString(R.string.NotificationsSettings);
        }
        MaterialDialogFragment.OnClickDialogListener clickListener =
                new MaterialDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        // The negative button is the Settings button, so it launches the system
                        // Settings screen with request code 0 before dismissing.
                        if (finalIsDestructiveAction) {
                            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                            mActivity.startActivityForResult(settingsIntent, 0);
                        }
                        dialog.dismiss();
                    }
                };

        mErrorDialog = MaterialDialogFragment.createDialog(getString(title), getString(message), getString(R.string.Ok), settingsText, clickListener);
        // Connection dialogs can be closed with back or an outside touch; the storage and limit
        // dialogs close only through their buttons.
        mErrorDialog.setCancelable(isCancelable);
        mErrorDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {
                // Clearing the field here lets the next showErrorDialog call get past the guard.
                mErrorDialog = null;
            }
        });
        // The logger receives the raw resource ids of the title and message, not the resolved
        // text.
        mErrorDialog.show(mActivity.getSupportFragmentManager());
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIAlert(title, message);
    }

    private String getString(int id) {
        return mActivity.getString(id);
    }

    @Override
    public void destroy() {
        // The dialog on screen is not dismissed here, and any later showError call fails when it
        // reads mActivity.
        mActivity = null;
    }
}
