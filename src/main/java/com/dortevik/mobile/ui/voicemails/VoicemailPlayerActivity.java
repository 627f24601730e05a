/*
 * Adds a messaging button to the base voicemail player so the user can open a text thread with the
 * caller. onCreate wires the button or hides it, based on whether messaging is enabled in
 * configuration. When contact lookup returns a group whose first number has type 2, the activity
 * keeps the full number list; a later button click then goes through an anonymous check and an
 * extension choice before showThreadScreen. showThreadScreen opens the thread only when the
 * account's DID status is SUCCESS, and otherwise opens the home screen. It also asks the voicemail
 * manager for the download URL by web id, and shows a dialog for failures that are not IO errors.
 */
package com.dortevik.mobile.ui.voicemails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortevik.android.asl.events.VoicemailGetDownloadUrlEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.messaging.MessagingHelper;
import com.dortevik.mobile.ui.messaging.ThreadActivity;
import com.dortevik.mobile.utilities.LocalizationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class VoicemailPlayerActivity extends AbsVoicemailPlayerActivity {
    /**
     * Set only in the group branch of onContactsInfoReceived; while it is null or empty, a message
     * click opens the thread for the remote number directly.
     */
    private ArrayList<NumberModel> mExtensionNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View btnMessage = findViewById(R.id.btn_message);
        final IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration");
        // With messaging disabled the button is set to GONE and gets no listener, so onClick never
        // sees btn_message.
        if (configurationManager.getConfiguration().isMessagingEnabled()) {
            btnMessage.setOnClickListener(this);
        } else {
            btnMessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContactsInfoReceived(ArrayList<ContactModel> contactList) {
        // Only the first contact is examined; a null or empty list is handed to the superclass
        // unchanged.
        if (contactList != null && !contactList.isEmpty()) {
            final ContactModel contact = contactList.get(0);
            final ArrayList<NumberModel> numbers = contact.getNumbers();
            // type 2 marks a group entry
            if (numbers != null && !numbers.isEmpty() && numbers.get(0).getType() == 2) {
                mPhotoView.setImageBitmap(getBitmapByResID(R.drawable.ic_call_group));
                mExtensionNumbers = numbers;
            } else {
                super.onContactsInfoReceived(contactList);
            }
        } else {
            super.onContactsInfoReceived(contactList);
        }
    }

    @Override
    protected void requestMp3UrlImpl() {
        final IVoicemailManager voicemailManager = (IVoicemailManager) ServiceManager.getInstance()
                .getManager("voicemail");
        // The numeric web id is sent as a string; the URL comes back asynchronously as a
        // VoicemailGetDownloadUrlEvent handled below.
        final String messageId = String.valueOf(mVoicemailData.getWebId());
        voicemailManager.getVoicemailUrlForDownloadAsync(messageId);
    }

    /**
     * Priority 1 makes EventBus deliver this before default-priority (0) MAIN subscribers of the
     * same event; MAIN keeps the dialog on the UI thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @Override
    public void onVoicemailGetDownloadUrlEvent(VoicemailGetDownloadUrlEvent event) {
        super.onVoicemailGetDownloadUrlEvent(event);
        final JobResult result = event.getStatus();
        // Successful results and IO errors get no dialog here; any other failure shows its
        // localized error text with an OK button.
        if (!result.isSuccess() && !result.isIoError()) {
            final String errorText = LocalizationUtils.getLocalizedError(this, result);
            MaterialDialogFragment.createDialog(errorText, getString(R.string.ok), null)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.btn_message) {
            onSendMessageSelected();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Checks run in order: anonymous caller gets an error dialog, a non-group caller opens the
     * thread at once, and a group caller goes to the extension choice.
     */
    private void onSendMessageSelected() {
        final String number = mVoicemailData.getRemoteNumber();
        if (ContactUtils.isAnonymousNumber(number)) {
            showUnableToSendMessageDialog(R.string.messaging_unable_send_message_anonymous_dlg_msg);
        } else if (CollectionUtils.isNullOrEmpty(mExtensionNumbers)) {
            showThreadScreen(number);
        } else {
            showExtensionDialog();
        }
    }

    private void showUnableToSendMessageDialog(int textResId) {
        final String title = getString(R.string.messaging_unable_send_message_dlg_title);
        final String message = getString(textResId);
        final String btnCloseTitle = getString(R.string.close);
        MaterialDialogFragment.createDialog(title, message, btnCloseTitle, null, null)
                .show(getSupportFragmentManager());
    }

    /**
     * Index 0 is skipped because it is the group entry itself; only later type 3 numbers count.
     * Example: [group, 101 type 3, 555 type 1, 102 type 3] gives two extensions and a picker;
     * [group, 101 type 3] opens the 101 thread; [group] alone or no type 3 entries gives the
     * unable-to-send dialog.
     */
    private void showExtensionDialog() {
        final int extSize = mExtensionNumbers.size();
        if (extSize > 1) {
            final ArrayList<String> extensionNumbers = new ArrayList<>(extSize - 1);
            for (int i = 1; i < extSize; i++) {
                final NumberModel numberModel = mExtensionNumbers.get(i);
                // type 3 marks an extension number
                if (numberModel.getType() == 3) {
                    extensionNumbers.add(numberModel.getNumber());
                }
            }
            if (extensionNumbers.isEmpty()) {
                showUnableToSendMessageDialog(R.string.messaging_unable_send_message_ext_dlg_msg);
            } else if (extensionNumbers.size() == 1) {
                showThreadScreen(extensionNumbers.get(0));
            } else {
                // The picker shows formatted numbers, and the string it returns is passed straight
                // to showThreadScreen.
                final String[] extArray = PhoneNumberFormatter.formatNumbersArray(extensionNumbers);
                MessagingHelper.showSelectDestinationDialog(this, extArray,
                        new MaterialDialogFragment.OnSingleItemSelectListener() {
                            @Override
                            public void onSingleItemSelected(String selectedExt) {
                                showThreadScreen(selectedExt);
                            }
                        });
            }
        } else {
            showUnableToSendMessageDialog(R.string.messaging_unable_send_message_ext_dlg_msg);
        }
    }

    private void showThreadScreen(String number) {
        final IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        final DidsWithStatus.DidStatus didStatus = accountManager.getCurrentAccount().getDidStatus();
        // Any status other than SUCCESS sends the user to HomeActivity with the messaging view
        // action instead of a thread.
        if (didStatus != DidsWithStatus.DidStatus.SUCCESS) {
            final Intent intent = new Intent(this, HomeActivity.class);
            intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
            startActivity(intent);
        } else {
            final Intent intent = new Intent(this, ThreadActivity.class);
            final String senderLookupKey = mVoicemailData.getSenderLookupKey();
            // Without a sender lookup key this stays null, and the map still gets the number as a
            // key with a null value, which HashMap allows.
            ContactModel entryInfo = null;
            if (!TextUtils.isEmpty(senderLookupKey)) {
                entryInfo = new ContactModel();
                entryInfo.setLookupKey(senderLookupKey);
                final ArrayList<NumberModel> numberModels = new ArrayList<>();
                final NumberModel numberModel = new NumberModel();
                numberModel.setNumber(number);
                // The single number gets the sender's contact type as its label, so the thread can
                // show the known contact for that number.
                numberModel.setLabel(mVoicemailData.getSenderContactType());
                numberModels.add(numberModel);
                entryInfo.setNumbers(numberModels);
            }
            final HashMap<String, ContactModel> contactsWithNumbers = new HashMap<>();
            // The key is the number converted to messaging format, so it may differ from the raw
            // number stored in the NumberModel.
            contactsWithNumbers.put(PhoneNumberFormatter.getMessagingFormatNumber(number), entryInfo);
            intent.putExtra("contacts_with_numbers", Parcels.wrap(contactsWithNumbers));
            startActivity(intent);
        }
    }
}
