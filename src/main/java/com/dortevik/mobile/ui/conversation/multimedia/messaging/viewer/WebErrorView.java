/*
 * Turns a WebError into an alert dialog on the given activity, choosing the title, the message, an
 * optional Settings button and whether the dialog can be cancelled for each error subtype. Each
 * alert shown is logged. Only one dialog is on screen at a time: the stored dialog blocks new ones
 * while it is added, and its dismiss listener clears it.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;

public class WebErrorView {

    private FragmentActivity mActivity;
    private MaterialDialogFragment mErrorDialog;

    public WebErrorView(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Any subtype other than the four checked here shows nothing.
     */
    public void showError(WebError webError) {
        if (webError instanceof WebError.UnableConnection) {
            onInetUnableToConnectError();
        } else if (webError instanceof WebError.AirplaneConnection) {
            onInetAirplaneError();
        } else if (webError instanceof WebError.NoNetworkConnection) {
            onInetNoNetworkError();
        } else if (webError instanceof WebError.InsufficientStorage) {
            onInsufficientStorageError();
        }
    }

    private void onInetAirplaneError() {
        showNoNetworkDialog(R.string.ErrorDlgMsgAirplaineMode, true);
    }

    private void onInetNoNetworkError() {
        showNoNetworkDialog(R.string.ErrorDlgMsgNoNetwork, true);
    }

    private void onInetUnableToConnectError() {
        // Unable-to-connect gets no Settings button, unlike the airplane mode and no network
        // errors.
        showNoNetworkDialog(R.string.ErrorUnableToConnect, false);
    }
    private void onInsufficientStorageError() {
        // The storage dialog has no Settings button and cannot be cancelled by back press or an
        // outside touch.
        showErrorDialog(R.string.MessagingUnableToSendMessageTitle, R.string.MessagingInboxIsFullMessage, false, false);
    }

    private void showNoNetworkDialog(int msgResId, boolean withSettings){
        // All network errors share one title and stay cancelable.
        showErrorDialog(R.string.ErrorDlgTitleConnectionError, msgResId, withSettings, true);
    }

    private void showErrorDialog(int titleId, int msgId, final boolean withSettings, boolean cancelable) {
        // A new error that arrives while a dialog is still added is dropped rather than queued, so
        // only the first message is seen.
        if (mErrorDialog != null && mErrorDialog.isAdded()) {
            return;
        }
        // A null right label is passed when settings are not offered.
        String rightText = withSettings ? getString(R.string.NotificationsSettings) : null;
        MaterialDialogFragment.OnClickDialogListener onClickDialogListener = new MaterialDialogFragment.OnClickDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                // Opens the system settings screen before dismissing, but only for dialogs created
                // with the Settings option.
                if (withSettings) {
                    mActivity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
                dialog.dismiss();
            }
        };
        mErrorDialog = MaterialDialogFragment.createDialog(
                getString(titleId),
                getString(msgId),
                getString(R.string.Ok), rightText, onClickDialogListener);
        mErrorDialog.setCancelable(cancelable);
        mErrorDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {
                // Clearing the field lets the next error show a new dialog.
                mErrorDialog = null;
            }
        });
        // Shown through the activity's support fragment manager, then logged with the title and
        // message resource ids.
        mErrorDialog.show(mActivity.getSupportFragmentManager());
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIAlert(titleId, msgId);
    }

    private String getString(int resourceId){
        return mActivity.getString(resourceId);
    }

    public void destroy() {
        // Releases the activity reference held since construction.
        mActivity = null;
    }
}
