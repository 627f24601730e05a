/*
 * Shows each web error as a dialog on the given activity. showError maps the error to a title and
 * message. Connection errors also get a settings button and can be cancelled; storage and
 * monthly-limit errors cannot. Only one dialog is shown at a time: mErrorDialog holds the current
 * one and its dismiss listener clears it, so an error that arrives while a dialog is up is
 * dropped. Each dialog shown is also reported to the logger manager by its resource ids.
 */
package com.dortevik.mobile.ui.chat.multimedia.web;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;

public class WebErrorView implements IWebErrorView {

    /**
     * The dialog on screen, or null once it has been dismissed; it stops dialogs from stacking.
     */
    private MaterialDialogFragment mErrorDialog;
    private FragmentActivity mActivity;

    public WebErrorView(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void showError(UiWebError error) {
        // The error must not be null, because switching on a null enum throws
        // NullPointerException.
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

    private void onInetUnableToConnectError() {
        showNoNetworkDialog(R.string.ErrorUnableToConnect, false);
    }

    private void onInsufficientStorageError() {
        showErrorDialog(R.string.MessagingUnableToSendMessageTitle, R.string.MessagingInboxIsFullMessage, false, false);
    }

    private void onMonthlyLimitReachedError() {
        showErrorDialog(R.string.MessagingUnableToSendMessageTitle, R.string.MonthlyLimitIsFullWarning, false, false);
    }

    private void showNoNetworkDialog(int msgId, boolean openSettings) {
        showErrorDialog(R.string.ErrorDlgTitleConnectionError, msgId, openSettings, true);
    }

    /**
     * Example: AIRPLANE_CONNECTION arrives here with the connection-error title, the airplane
     * message, a settings button and cancellable set to true.
     */
    private void showErrorDialog(int titleId, int msgId, final boolean openSettings, boolean cancellable) {
        //do not create another dialog while one is already shown
        if (mErrorDialog != null && mErrorDialog.isAdded()) {
            return;
        }

        // The second button gets a label only when settings can be opened; otherwise null is
        // passed for its text.
        String negativeButtonText = openSettings ? getString(R.string.NotificationsSettings) : null;
        MaterialDialogFragment.OnClickDialogListener listener = new MaterialDialogFragment.OnClickDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialogFragment) {
                // When the flag is false, the negative click only dismisses the dialog.
                if(openSettings){
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    mActivity.startActivityForResult(settingsIntent, 0);
                }
                dialogFragment.dismiss();
            }
        };

        mErrorDialog = MaterialDialogFragment.createDialog(
                getString(titleId),
                getString(msgId),
                getString(R.string.Ok),
                negativeButtonText,
                listener);

        mErrorDialog.setCancelable(cancellable);

        mErrorDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialogFragment) {
                // Clearing the field is what lets the next error open a new dialog.
                mErrorDialog = null;
            }
        });

        // After the dialog is shown, the logger receives the resource ids, not the resolved
        // strings.
        mErrorDialog.show(mActivity.getSupportFragmentManager());
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIAlert(titleId, msgId);
    }

    private String getString(int resourceId) {
        return mActivity.getString(resourceId);
    }

    @Override
    public void destroy() {
        mActivity = null;
    }
}
