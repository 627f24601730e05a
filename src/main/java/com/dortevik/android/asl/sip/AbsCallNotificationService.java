/*
 * Turns a parceled call-state snapshot into an app-wide call-notification broadcast on a
 * background worker. enqueueWork wraps the CallInfoContaiter with Parceler and queues it for
 * CallNotificationService. onHandleWork unwraps it and passes it to broadcastCallNotification,
 * which picks the remote number, resolves it to a ContactModel through the subclass's
 * getRemoteContact, and sends both objects under ACTION_CALL_NOTIFICATION_UPDATE. Subclasses
 * supply only the number-to-contact lookup, and can reuse createContactWithNumber for unknown
 * numbers.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.call.CallInfo;

import java.util.ArrayList;

import org.parceler.Parcels;

public abstract class AbsCallNotificationService extends JobIntentService {
    public static final String EXTRA_CALL_INFO = "call_info";
    public static final String EXTRA_CONTACT = "extra_contact";
    public static final String ACTION_CALL_NOTIFICATION_UPDATE = "com.dortevik.office2.CALL_NOTIFICATION_UPDATE";
    public static final String ACTION_CALL_NOTIFICATION_END_BTN = "com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_BTN";

    /**
     * Work goes to the concrete CallNotificationService whichever class calls this, and every
     * enqueue uses job ID 1000, since JobIntentService expects one fixed ID per service class.
     */
    public static void enqueueWork(final Context context, final CallInfoContaiter callInfo) {
        final Intent intent = new Intent(context, CallNotificationService.class);
        intent.putExtra(EXTRA_CALL_INFO, Parcels.wrap(callInfo));
        enqueueWork(context, CallNotificationService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        // The unwrap must match the Parcels.wrap in enqueueWork; the same extra key is reused for
        // the outgoing broadcast.
        CallInfoContaiter callInfo = Parcels.unwrap(intent.getParcelableExtra(EXTRA_CALL_INFO));
        broadcastCallNotification(callInfo);
    }

    private void broadcastCallNotification(final CallInfoContaiter callInfoContaiter) {
        final CallInfo callInfo = callInfoContaiter.getCallInfo();

        String remoteNumber = callInfo.getRemoteNumber();
        // Incoming calls use the number reported by the call engine after prefix normalisation.
        // Outgoing calls prefer the number saved under "last_called_number" and fall back to the
        // reported number when that key has no value.
        if (callInfoContaiter.isIncoming()) {
            remoteNumber = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(remoteNumber);
        } else {
            IPreferenceManager preferenceManager =
                    (IPreferenceManager) ServiceManager.getInstance().getManager("preference");
            remoteNumber = preferenceManager.getString("last_called_number",
                    remoteNumber);
        }

        ASLog.d("broadcastCallNotification, remoteNumber: " + remoteNumber);

        final IContactsManager contactsManager =
                (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        // The lookup is skipped for empty or anonymous numbers, so those calls keep the anonymous
        // contact.
        ContactModel remoteContact = contactsManager.createAnonymousContactModel(); //for call to private number
        if (!TextUtils.isEmpty(remoteNumber) && !ContactUtils.isAnonymousNumber(remoteNumber)) {
            remoteContact = getRemoteContact(remoteNumber);
        }

        final Intent notificationIntent = new Intent(ACTION_CALL_NOTIFICATION_UPDATE);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Receivers must unwrap both extras with Parceler: EXTRA_CONTACT holds the ContactModel
        // and EXTRA_CALL_INFO holds the original container.
        notificationIntent.putExtra(EXTRA_CONTACT, Parcels.wrap(remoteContact));
        notificationIntent.putExtra(EXTRA_CALL_INFO, Parcels.wrap(callInfoContaiter));
        sendBroadcast(notificationIntent);
    }

    /**
     * Builds a contact whose only data is a single NumberModel holding the given number; every
     * other field keeps the ContactModel defaults.
     */
    protected ContactModel createContactWithNumber(final String number) {
        final ArrayList<NumberModel> numberList = new ArrayList<>();
        final NumberModel numberModel = new NumberModel();
        numberModel.setNumber(number);
        numberList.add(numberModel);
        final ContactModel contactModel = new ContactModel();
        contactModel.setNumbers(numberList);
        return contactModel;
    }

    /**
     * Called on the worker thread with a non-empty, non-anonymous number; returns the contact
     * placed in the broadcast.
     */
    protected abstract ContactModel getRemoteContact(final String remoteNumber);
}
