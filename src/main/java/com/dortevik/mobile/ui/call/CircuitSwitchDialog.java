/*
 * Builds and manages the dialog shown around a cellular call. An incoming call gets a custom view
 * with the caller's name, photo, and Continue, Don't-show-again and Cancel buttons; an outgoing
 * call gets a plain progress dialog. The instance registers itself on the shared EventBus at
 * construction and unregisters in release, which also runs on dismissal, on an arriving GSM call
 * and on a started app call. Dismissing an incoming dialog without pressing Continue cancels the
 * pending cellular call. setListener must be called after construction to make the incoming
 * buttons do anything.
 */
package com.dortevik.mobile.ui.call;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory;
import com.dortevik.android.asl.contacts.factory.FinderType;
import com.dortevik.android.asl.events.GsmCallEvent;
import com.dortevik.android.asl.events.OomaCallStartedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CellularCallInitiator;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.ContactExtKt;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircuitSwitchDialog {

    public interface CellularDialogListener {
        void onContinueButtonClicked();
    }

    private final Context mContext;
    private final MaterialDialogFragment mDialog;
    /**
     * Number shown in the description text, formatted, alongside the caller's name.
     */
    private final String mBridgeNumber;

    /**
     * These four views exist only for incoming calls; they stay null for the progress dialog,
     * which is why setListener and updateContactViewsWithName check them.
     */
    private MaterialButton mDoNotShowBtn;
    private MaterialButton mContinueBtn;
    private TextView mContactNameView;
    private TextView mDescriptionView;

    /**
     * Set by Continue so the dismiss listener knows the user chose to proceed and must not cancel
     * the call.
     */
    private boolean mIsContinued;

    public CircuitSwitchDialog(Context context, String phoneNumber, String bridgeNumber, boolean isIncoming) {
        mContext = context;
        mIsContinued = false;
        mBridgeNumber = bridgeNumber;
        // The dialog and its views are built before the listener and the EventBus registration, so
        // events can only arrive once they exist.
        mDialog = createDialog(phoneNumber, isIncoming);
        mDialog.setOnDismissListener(dialog -> {
            // Only an incoming dialog closed without Continue cancels the call; release runs on
            // every dismissal so the bus registration is dropped.
            if (!mIsContinued && isIncoming) {
                CellularCallInitiator.getInstance().cancelCall();
            }
            release();
        });
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    private MaterialDialogFragment createDialog(String phoneNumber, boolean isIncoming) {
        MaterialDialogFragment dialog;
        if (isIncoming) {
            View dialogView = View.inflate(mContext, R.layout.dialog_circuit_switch, null);
            ImageView contactPhoto = dialogView.findViewById(R.id.circuit_switch_caller_photo);
            mContinueBtn = dialogView.findViewById(R.id.circuit_switch_btn_continue);
            mDoNotShowBtn = dialogView.findViewById(R.id.circuit_switch_btn_do_not_show);
            ImageButton cancelBtn = dialogView.findViewById(R.id.circuit_switch_btn_cancel);
            cancelBtn.setOnClickListener(view -> release());
            // The caller is looked up by number to get both the display name and the avatar URI.
            Contact contact = ContactsFinderFactory.create(FinderType.INCOMING_CALL)
                    .findBlocking(phoneNumber, null);
            String contactName = ContactExtKt.getContactName(contact, mContext);
            mContactNameView = dialogView.findViewById(R.id.circuit_switch_contact_name);
            mDescriptionView = dialogView.findViewById(R.id.circuit_switch_description_message);
            updateContactViewsWithName(contactName);
            CircleTransform transform = new CircleTransform();
            // Picasso loads the avatar into the round-cropped photo view, showing the
            // unknown-contact image until (or unless) it loads.
            Picasso.get()
                    .load(ContactExtKt.getAvatarUri(contact))
                    .placeholder(R.drawable.ic_contact_unknown)
                    .transform(transform)
                    .into(contactPhoto);
            dialog = MaterialDialogFragment.createDialog(null, null, null, null, dialogView, null);
        } else {
            dialog = MaterialDialogFragment.createProgressDialog(mContext, null,
                    mContext.getString(R.string.PlacingYourCall));
        }
        return dialog;
    }

    public void setListener(CellularDialogListener listener) {
        // For outgoing calls the buttons were never created, so the listener is silently ignored.
        if (mContinueBtn == null || mDoNotShowBtn == null) {
            return;
        }
        final View.OnClickListener continueClickListener = v -> {
            mIsContinued = true;
            listener.onContinueButtonClicked();
        };
        mContinueBtn.setOnClickListener(continueClickListener);
        // Don't-show-again clears the account's show-dialog flag and saves it, then proceeds
        // exactly as Continue does.
        mDoNotShowBtn.setOnClickListener(v -> {
            IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance()
                    .getManager("account");
            AccountModel account = accountManager.getCurrentAccount();
            account.setNeedToShowCellDialog(false);
            accountManager.updateAccount(account);
            continueClickListener.onClick(v);
        });
    }

    public void show(FragmentManager fragmentManager) {
        if (mDialog != null) {
            mDialog.show(fragmentManager);
        }
    }

    /**
     * Safe to call repeatedly: it dismisses only while the dialog is attached and unregisters only
     * while registered.
     */
    public void release() {
        if (isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void setContinueEnabled(boolean isEnabled) {
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(isEnabled);
        }
    }

    public boolean isAdded() {
        return mDialog != null && mDialog.isAdded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGsmCallEvent(GsmCallEvent event) {
        // Only an arriving GSM call closes the dialog; other GSM states are ignored.
        if (event.getGsmCallState() == GsmCallEvent.GsmCallState.ARRIVED) {
            release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOomaCallStartedEvent(OomaCallStartedEvent event) {
        release();
    }

    private void updateContactViewsWithName(String contactName) {
        if (mDescriptionView == null || mContactNameView == null) {
            return;
        }
        // The description string takes the formatted bridge number first and the contact name
        // second.
        final String description = mContext.getString(R.string.CellularDescriptionServiceNumber,
                PhoneNumberFormatter.formatNumber(mBridgeNumber), contactName);
        mDescriptionView.setText(description);
        mContactNameView.setText(contactName);
    }
}
