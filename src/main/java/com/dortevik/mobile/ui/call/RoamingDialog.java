/*
 * Offers a choice of how to place an outgoing call while roaming: over data (VoIP) or over the
 * cellular network. Choosing cellular logs the choice, closes the dialog, records a roaming-check
 * timestamp and places the call at once. Choosing VoIP shows progress, saves VoIP as the calling
 * preference asynchronously and waits; the result comes back as a CellularConfigUpdatedEvent, and
 * only a successful update whose config says VoIP closes the dialog and places the call. The
 * instance is registered on the shared EventBus from construction until release, which also runs
 * on dismissal.
 */
package com.dortevik.mobile.ui.call;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.android.asl.events.CellularConfigUpdatedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.CallHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoamingDialog {

    private AppCompatActivity mContext;
    private String mPhoneNumber;
    private MaterialDialogFragment mDialog;
    private View mProgress;
    private Button mVoipModeBtn;
    private Button mCellularModeBtn;

    public RoamingDialog(AppCompatActivity context, String phoneNumber) {
        mContext = context;
        mPhoneNumber = phoneNumber;
        mDialog = createDialog();
        mDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {
            @Override
            public void onDismiss(DialogFragment fragment) {
                // Dismissing the dialog in any way also unregisters this object from the bus.
                RoamingDialog.this.release();
            }
        });
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Any config update received while registered is handled here, not just one started by this
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCellularConfigUpdatedEvent(CellularConfigUpdatedEvent event) {
        // Progress is cleared whatever the outcome, so a failed update re-enables both buttons and
        // leaves the dialog open for another choice.
        onCallingModeUpdateInProgress(false);
        if (event.getStatus().isSuccess()) {
            final com.dortevik.android.asl.models.CellularConfig config = event.getConfig();
            // A missing config or a preference other than VoIP leaves the dialog showing without
            // placing the call.
            if (config != null && config.getCallingPreference() == CellularConfig.CallingPreference.VOIP) {
                release();
                CallHelper.getInstance().makeCall(mContext, mPhoneNumber);
            }
        }
    }

    public void show(FragmentManager fragmentManager) {
        if (mDialog != null) {
            mDialog.show(fragmentManager);
            // The screen view is logged only when a dialog exists to show.
            logDialogShown();
        }
    }

    public void release() {
        if (isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public boolean isAdded() {
        return mDialog != null && mDialog.isAdded();
    }

    private MaterialDialogFragment createDialog() {
        View dialogView = View.inflate(mContext, R.layout.dialog_roaming, null);
        mProgress = dialogView.findViewById(R.id.roaming_progress);
        mVoipModeBtn = dialogView.findViewById(R.id.roaming_btn_voip);
        mVoipModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logCallAttempt(CLTypes.GaLabel.EVENT_USER_CALLING_MODE_VOIP);
                // Both buttons are disabled until the async update reports back through
                // onCellularConfigUpdatedEvent.
                onCallingModeUpdateInProgress(true);
                final IAccountPreferencesManager preferencesManager =
                        (IAccountPreferencesManager) ServiceManager.getInstance()
                                .getManager("account_prefs");
                // The locally stored config is changed in place and then pushed; the call is
                // placed only after the update event confirms it.
                final com.dortevik.android.asl.models.CellularConfig config =
                        preferencesManager.getCellularConfigLocal();
                config.setCallingPreference(com.dortevik.android.asl.models.CellularConfig.CallingPreference.VOIP);
                preferencesManager.updateCellularConfigAsync(config);
            }
        });
        mCellularModeBtn = dialogView.findViewById(R.id.roaming_btn_cell);
        mCellularModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logCallAttempt(CLTypes.GaLabel.EVENT_USER_CALLING_MODE_CELLULAR);
                // Released before the call so the dialog is gone and this object no longer
                // receives config events.
                release();
                ((IAccountPreferencesManager) ServiceManager.getInstance()
                        .getManager("account_prefs"))
                        .updateRoamingCheckTimestamp();
                CallHelper.getInstance().makeCall(mContext, mPhoneNumber);
            }
        });
        return MaterialDialogFragment.createDialog(null, null, null, null, dialogView, null);
    }

    private void onCallingModeUpdateInProgress(boolean isInProgress) {
        // The guard skips the update if any view is missing; INVISIBLE hides the progress bar
        // while keeping its layout space.
        if (mProgress != null && mVoipModeBtn != null && mCellularModeBtn != null) {
            mProgress.setVisibility(isInProgress ? View.VISIBLE : View.INVISIBLE);
            mCellularModeBtn.setEnabled(!isInProgress);
            mVoipModeBtn.setEnabled(!isInProgress);
        }
    }

    private void logDialogShown() {
        ((ILoggerManager) ServiceManager.getInstance()
                .getManager("logger"))
                .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_ROAMING);
    }

    /**
     * Both buttons log under the same roaming outgoing-call category and action, differing only in
     * the label.
     */
    private void logCallAttempt(CLTypes.GaLabel label) {
        ((ILoggerManager) ServiceManager.getInstance()
                .getManager("logger"))
                .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                        CLTypes.GaAction.GA_OUTGOING_CALL_IN_ROAMING, label);
    }
}
