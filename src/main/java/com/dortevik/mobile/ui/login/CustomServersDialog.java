package com.dortevik.mobile.ui.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.SystemUtils;

/**
 * Class for displaying Custom Servers Dialog, and associated actions.
 */
class CustomServersDialog implements MaterialDialogFragment.OnClickDialogListener {

    private Context mContext;
    private FragmentManager mFragmentManager;
    private ConfigurationModel mConfiguration;

    private TextInputLayout mWebInputLayout;
    private TextInputLayout mSipInputLayout;
    private boolean mIsServersValid = true;

    /**
     * Constructor.
     *
     * @param context   activity's context.
     * @param fragmentManager   activity's fragment manager.
     */
    CustomServersDialog(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;

        // Configuration is read once here and used only to prefill the fields; saving reads it
        // again.
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration");
        mConfiguration = configurationManager.getConfiguration();
    }

    /**
     * Method to show Custom Server Dialog.
     */
    void show() {
        // The throwaway FrameLayout supplies layout params for inflation without attaching the
        // view.
        View customServersView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_servers,
                new FrameLayout(mContext), false);

        // Get Custom Server Address and Custom SIP Server Address TextInputLayouts
        mWebInputLayout = (TextInputLayout) customServersView.findViewById(R.id.dlg_custom_web_server_input_layout);
        mSipInputLayout = (TextInputLayout) customServersView.findViewById(R.id.dlg_custom_sip_server_input_layout);

        // Get Custom Server Address and Custom SIP Server Address EditTexts
        EditText etCustomServer = mWebInputLayout.getEditText();
        EditText etCustomSipServer = mSipInputLayout.getEditText();

        // Populate the editTexts with saved data, add validation and show the dialog
        if (etCustomServer != null && etCustomSipServer != null) {
            etCustomServer.setText(mConfiguration.getServer());
            etCustomSipServer.setText(mConfiguration.getSipServer());

            // Listeners are added after the saved values are set, so prefilling runs no
            // validation. Fields start without errors and mIsServersValid stays true.
            etCustomServer.addTextChangedListener(mValidationTextWatcher);
            etCustomSipServer.addTextChangedListener(mValidationTextWatcher);

            MaterialDialogFragment customServerDialogFragment = MaterialDialogFragment.createDialog(
                    mContext.getString(R.string.dlg_custom_server_title), null,
                    mContext.getString(R.string.ok), null, customServersView, this);

            // Not cancelable, so back or an outside tap can't close the dialog.
            customServerDialogFragment.setCancelable(false);
            customServerDialogFragment.show(mFragmentManager);
        }
    }

    /**
     * Onclick listener for positive button press.
     * Saves the values if they are valid and closes the dialog.
     *
     * @param dialog    dialog to dismiss
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // With an invalid field nothing is saved and dismiss() is not called here.
        if (mIsServersValid) {
            String customServerAddress = null;
            String customSipServerAddress = null;

            // Get Custom Server address and Custom SIP Server Address
            EditText etCustomServerAddress = mWebInputLayout.getEditText();
            EditText etCustomSipServerAddress = mSipInputLayout.getEditText();

            // Save data to configuration
            if (etCustomServerAddress != null && etCustomSipServerAddress != null) {
                customServerAddress = etCustomServerAddress.getText().toString();
                customSipServerAddress = etCustomSipServerAddress.getText().toString();
                saveCustomServerPreferences(customServerAddress, customSipServerAddress);
            }

            dialog.dismiss();
        }
    }

    /**
     * Update configuration with provided arguments.
     *
     * @param customWebServer   provided web server
     * @param customSipServer   provided SIP server
     */
    private void saveCustomServerPreferences(@NonNull String customWebServer, @NonNull String customSipServer) {
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();
        configuration.setServer(customWebServer);
        configuration.setSipServer(customSipServer);
        // Marks the node as "Custom" alongside the two addresses.
        configuration.setNode("Custom");
        configurationManager.updateConfiguration(configuration);
    }

    /**
     * TextWatcher to validate custom servers text fields.
     * Does not have logic before/on text changed.
     */
    private TextWatcher mValidationTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so a change in either re-checks both.
            final String invalideText = mContext.getString(R.string.custom_server_validation_error);

            // Validate web server field
            EditText editView = mWebInputLayout.getEditText();
            boolean isWebValide = true;
            if (editView != null) {
                // The web and SIP checks use different patterns and a different second flag.
                isWebValide = SystemUtils.validateString(editView.getText().toString(), false, Patterns.WEB_URL);
                mWebInputLayout.setErrorEnabled(!isWebValide);
                // Error text is cleared as well as disabled when a field becomes valid.
                mWebInputLayout.setError(isWebValide ? "" : invalideText);
            }

            // Validate sip server field
            editView = mSipInputLayout.getEditText();
            boolean isSipValide = true;
            if (editView != null) {
                isSipValide = SystemUtils.validateString(editView.getText().toString(), true, Patterns.DOMAIN_NAME);
                mSipInputLayout.setErrorEnabled(!isSipValide);
                mSipInputLayout.setError(isSipValide ? "" : invalideText);
            }

            // OK saves only when both current values pass.
            mIsServersValid = isSipValide && isWebValide;
        }
    };

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) { }

}
