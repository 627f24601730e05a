/*
 * Lets the user request a password reset by entering a phone number and an email address. Typing
 * in either field enables the send button only when both are non-empty; pressing send checks the
 * email format and the phone number, disables the button and starts the reset through the login
 * manager. The result arrives as a PwdResetEvent on the EventBus, received only between onResume
 * and onPause, which re-enables the button and shows a success or error dialog. Cancelling, and
 * confirming the success dialog, hand control back to the host activity through
 * OnResetFragmentListener.
 */
package com.dortevik.mobile.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dortevik.android.asl.events.PwdResetEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.utils.FormattedNumber;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {

    private EditText mLoginField;
    private EditText mEmailField;
    private View mSendBtn;
    private OnResetFragmentListener mListener;

    /**
     * Same rule as the login field's watcher: the send button is enabled only when neither field
     * is empty, while format checks wait for onSendPressed.
     */
    private final TextWatcher mOnEmailChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSendBtn.setEnabled(isLoginValid() && isEmailValid());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset, container, false);

        mLoginField = view.findViewById(R.id.reset_login_field);
        IConfigurationManager manager = (IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration");
        ConfigurationModel configuration = manager.getConfiguration();
        // Formats the number as it is typed according to the configured dialplan, then applies the
        // same enable rule as the email field.
        mLoginField.addTextChangedListener(new PhoneNumberFormattingTextWatcher(configuration.getDialplan()) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mSendBtn.setEnabled(isLoginValid() && isEmailValid());
            }
        });

        mEmailField = view.findViewById(R.id.reset_email_field);
        mEmailField.addTextChangedListener(mOnEmailChangeListener);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        mSendBtn = view.findViewById(R.id.send);
        mSendBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CHANGE_PASSWORD);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // The checks keep register and unregister paired across repeated resume and pause calls,
        // so a reset result is delivered only while the fragment is resumed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwdResetEvent(final PwdResetEvent event) {
        // The button was disabled in onSendPressed; re-enabling it on any result allows another
        // attempt.
        mSendBtn.setEnabled(true);
        if (event.getStatus().isSuccess()) {
            onPasswordResetSuccess();
        } else {
            onPasswordResetError(event.getStatus().getErrorMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnResetFragmentListener; otherwise attaching fails with an
            // IllegalStateException wrapping the cast error.
            mListener = (OnResetFragmentListener) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Activity should implements OnResetFragmentListener interface", e);
        }
    }

    private void onPasswordResetSuccess() {
        showPasswordResetDialog(getString(R.string.reset_dialog_message), new MaterialDialogFragment.OnClickDialogListener() {
            @Override
            public void onDialogPositiveClick(final DialogFragment dialog) {
                dialog.dismiss();
                // Confirming the success message leaves the screen the same way as pressing
                // cancel.
                onCancelPressed();
            }

            @Override
            public void onDialogNegativeClick(final DialogFragment dialog) {
                // do nothing
            }
        });
    }

    private void onPasswordResetError(final String errorMessage) {
        // A null or empty message falls back to the generic reset error text.
        String messageForDialog = TextUtils.isEmpty(errorMessage)
                ? getString(R.string.reset_dialog_message_error)
                : errorMessage;

        showPasswordResetDialog(messageForDialog, null);

        // The alert is logged with the generic error text in US locale, whatever message the
        // dialog shows.
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIAlert("Reset password",
                SystemUtils.getStringUsLocale(getContext(), R.string.reset_dialog_message_error));
    }

    /**
     * Checks only that the field is non-empty; the address format is checked in onSendPressed.
     */
    private boolean isEmailValid() {
        return !TextUtils.isEmpty(mEmailField.getText().toString());
    }

    private boolean isLoginValid() {
        return !TextUtils.isEmpty(mLoginField.getText().toString());
    }

    @Override
    public void onClick(final View view) {
        // Hides the keyboard before either button acts.
        SystemUtils.hideKeyboard(view.getWindowToken(), getActivity());

        switch (view.getId()) {
            case R.id.send:
                onSendPressed();
                break;
            case R.id.cancel:
                onCancelPressed();
                break;
        }
    }

    private void onCancelPressed() {
        mListener.onResetFragmentCanceled();
    }

    private void onSendPressed() {
        FormattedNumber number = new FormattedNumber(mLoginField.getText().toString());
        String email = mEmailField.getText().toString();

        // Email is checked before the phone number, so with both invalid only the email error is
        // shown; each failure shows a dialog and logs an alert but leaves the button enabled.
        if (!com.dortevik.mobile.utilities.SystemUtils.isValidEmail(email)) {
            onPasswordResetError(getString(R.string.reset_dialog_message_error_invalid_email));
            return;
        }

        if (!number.isValid()) {
            onPasswordResetError(getString(R.string.reset_dialog_message_invalid_phone_number));
            return;
        }

        // Stays disabled until onPwdResetEvent arrives, so repeated taps cannot send duplicate
        // requests.
        mSendBtn.setEnabled(false);

        // Only the national part of the number is sent, with separators such as spaces and dashes
        // removed.
        String phoneNumber = PhoneNumberUtils.stripSeparators(number.getNationalNumber());
        ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
        LoginManagerJobs.resetPassword(loginManager, phoneNumber, email);
    }

    private void showPasswordResetDialog(final String message, final MaterialDialogFragment.OnClickDialogListener listener) {
        MaterialDialogFragment dialog = MaterialDialogFragment.createDialog(
                null,
                message,
                getString(R.string.ok),
                null,
                listener);
        // No title and a single OK button; setCancelable(false) means back presses and outside
        // touches don't close it.
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Implemented by the host activity to leave this screen.
     */
    public interface OnResetFragmentListener {
        void onResetFragmentCanceled();
    }
}
