/*
 * Turns messaging events from the shared event bus into system notifications, and tracks which
 * thread the user has open so that thread gets no notifications. initialize must run first: it
 * stores the context and image helper that the handlers use and registers with the bus, while
 * clear only unregisters. For show events, each remote number is resolved to a contact and a
 * bitmap is chosen; then the work moves to the UI thread, where the login check runs again and the
 * thread-plus-box key is compared with the active thread. Cancel calls go to the messaging
 * manager's notification helper, keyed by thread id and box id.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortevik.android.asl.contacts.domain.ContactsFinder;
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory;
import com.dortevik.android.asl.contacts.factory.FinderType;
import com.dortevik.android.asl.events.DidsChangedEvent;
import com.dortevik.android.asl.events.MsgNotificationDeleteEvent;
import com.dortevik.android.asl.events.MsgNotificationShowEvent;
import com.dortevik.android.asl.managers.MessagingNotificationHelper;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.MessagingNotificationData;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ThreadUtils;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.mobile.notifications.NotificationsController;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller that receives message notification add/delete context events and routes them to NotificationsController
 */
public class MessagingNotificationController {
    private static final String LOG_TAG = "MessagingNotificationController: ";
    /**
     * Created lazily by the first getInstance call; every caller then shares this one controller
     * and its active-thread state.
     */
    private static MessagingNotificationController mInstance;

    private Context mContext;
    /**
     * Key of the thread the user is viewing, built by getThreadAndBoxId (thread id followed by box
     * id), or null when no thread is active.
     */
    private String mActiveThread;

    private ImageHelper mImageHelper;

    public static MessagingNotificationController getInstance() {
        if (mInstance == null) {
            mInstance = new MessagingNotificationController();
        }
        return mInstance;
    }

    /**
     * Must be called before any event arrives, because the handlers read mContext and
     * mImageHelper, which are set only here.
     */
    public void initialize(Context context) {
        mContext = context;
        mImageHelper = new ImageHelper(mContext);
        ServiceManager serviceManager = ServiceManager.getInstance();
        EventBus eventBus = serviceManager.getEventBus();

        // The isRegistered guard lets initialize run more than once without registering the same
        // subscriber twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Only unregisters from the bus; the stored context, image helper and active thread stay as
     * they are.
     */
    public void clear() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        EventBus eventBus = serviceManager.getEventBus();

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsChangedEvent(DidsChangedEvent event) {
        NotificationsController.showDidsChangedNotification(mContext, event.getOldDid(), event.getNewDid());
    }

    /**
     * No threadMode is given, so this runs on the posting thread, and the blocking contact lookups
     * in createNotification happen there rather than on the UI thread.
     */
    @Subscribe
    public void onMsgNotificationShowEvent(MsgNotificationShowEvent event) {
        List<MessagingNotificationData> notificationsData = event.getNotificationsData();
        if (CollectionUtils.isNullOrEmpty(notificationsData)) {
            ASLog.e(LOG_TAG + "received notificationsData list is empty.");
            return;
        }
        processNotifications(notificationsData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgNotificationDeleteEvent(MsgNotificationDeleteEvent event) {
        NotificationsController.cancelMessagingNotification(mContext, event.getNotifications(), event.isNeedToCancelAll());
    }

    /**
     * Cancels box by box, for every box id the messaging settings manager knows about.
     */
    public void cancelAllMessagingNotifications() {

        final IMessagingSettingsManager messagingSettingsManager =
                (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");

        for (final String boxId : messagingSettingsManager.getAllBoxIds()) {
            getNotificationHelper().cancelAllNotifications(boxId);
        }
    }

    public void cancelMessagingNotificationsForBox(final String boxId) {
        getNotificationHelper().cancelAllNotifications(boxId);
    }

    public void cancelMessagingNotifications(final String threadId, final String boxId) {
        getNotificationHelper().cancelNotifications(threadId, boxId);
    }

    public void cancelDidsChangedNotification() {
        NotificationsController.cancelDidChangedNotification(mContext);
    }


    /**
     * Marks a message thread as active and removes the notifications associated with it
     *
     * @param threadId id of the message thread to set as active
     * @param did      did associated with that thread
     */
    public void setActiveMessagingThread(String threadId, String did) {
        // If no box matches the did, the active thread becomes null, yet the cancel below still
        // runs with a null box id.
        String boxId = getBoxId(did);
        String activeThread = null;
        if (boxId != null) {
            activeThread = getThreadAndBoxId(threadId, boxId);
        }

        mActiveThread = activeThread;
        getNotificationHelper().cancelNotifications(threadId, boxId);
    }


    /**
     * Clears the active message thread if it matches the given remote number and did
     *
     * @param remoteNumber remote number of thread that needs to be cleared
     * @param did          did associated with that thread
     */
    public void clearActiveMessagingNumber(String remoteNumber, String did) {
        // When did is null, this is a substring check on the stored key: with active key "555B1",
        // a remoteNumber of "555" clears it.
        if (mActiveThread != null && mActiveThread.contains(remoteNumber) && did == null) {
            mActiveThread = null;
            return;
        }

        // If did is null, boxId and activeNumber both stay null, and the equals check below cannot
        // match.
        String boxId = null;
        if (did != null) {
            boxId = getBoxId(did);
        }

        String activeNumber = null;
        if (boxId != null) {
            // Rebuilds the key in the same form setActiveMessagingThread stored it: remoteNumber
            // "555" with box "B1" gives "555B1", which must match exactly to clear the active
            // thread.
            activeNumber = getThreadAndBoxId(remoteNumber, boxId);
        }

        if (mActiveThread != null && mActiveThread.equals(activeNumber)) {
            mActiveThread = null;
        }
    }


    /**
     * Removes message notification associated with a group of message threads,
     *
     * @param threadIds list of thread ids for removing of notifications
     * @param did       did associated with these threads
     */
    public void removeNotifications(final ArrayList<String> threadIds, String did) {
        // The did is turned into a box id, and every listed thread is cancelled in that one box.
        getNotificationHelper().cancelNotifications(threadIds, getBoxId(did));
    }


    /**
     * Package-private so that NotificationDeleteReceiver can forward a user's dismissal to the
     * notification helper.
     */
    void notificationDeleted(final String threadId, final String boxId,
            final IMessagingManager.MessagingNotificationType type) {
        getNotificationHelper().notificationDeleted(threadId, boxId, type);
    }

    private void processNotifications(List<MessagingNotificationData> notificationsData) {
        for (MessagingNotificationData notificationData : notificationsData) {
            // The login check runs before each item, and the first failure stops the loop, so
            // later items in the list are dropped too.
            if (!checkIsActiveAndCancelNotificationIfNeeded()) {
                ASLog.e(LOG_TAG + "processNotifications: No need to create the notification.");
                return;
            }
            createNotification(notificationData);
        }
    }

    private void createNotification(MessagingNotificationData notificationData) {
        final List<Message> messages = notificationData.getMessages();
        // A data item with no messages produces no notification.
        if (CollectionUtils.isNullOrEmpty(messages)) {
            return;
        }
        final ThreadIdentifier threadIdentifier = notificationData.getThreadIdentifier();
        // Maps each remote number to the contact found for it; the sorting, titling and bitmap
        // choice below all read from this map.
        HashMap<String, Contact> fieldContacts = new HashMap<>();
        final List<String> remoteNumbers = threadIdentifier.getRemoteNumbers();
        final ContactsFinder messagesContactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES);
        for (String remoteNumber : remoteNumbers) {
            fieldContacts.put(remoteNumber, messagesContactsFinder.findBlocking(remoteNumber, null));
        }

        LinkedList<Map.Entry<String, Contact>> sortedContacts =
                MessagingHelperV2.Companion.sortContactsMapByValue(mContext, fieldContacts);
        MessagingContactData threadContactData =
                MessagingHelperV2.Companion.createThreadContactData(mContext, fieldContacts, sortedContacts);
        Bitmap contactBitmap;
        // For a one-to-one thread the map holds the single participant, so the first value is that
        // contact's picture.
        if (!MessagingHelperV2.Companion.isGroupThread(threadIdentifier)) {
            Contact oneContact = fieldContacts.values().iterator().next();
            contactBitmap = mImageHelper.getContactBitmap(oneContact);
        } else {
            // In a group thread, an incoming notification shows the sender of the last message in
            // the list, which is looked up in the map by its from number.
            if (notificationData.getMessagingNotificationType().equals(
                    IMessagingManager.MessagingNotificationType.INCOMING_MESSAGES)) {
                String fromNumber = messages.get(messages.size() - 1).getFromNumber();
                contactBitmap = mImageHelper.getContactBitmap(fieldContacts.get(fromNumber));
            } else {
                // Any other group notification type gets one bitmap built from the whole sorted
                // contact list.
                contactBitmap = mImageHelper.getContactBitmap(
                        MessagingHelperV2.Companion.getListOfSortedContactsFromEntriesList(sortedContacts));
            }
        }
        threadContactData.setBitmap(contactBitmap);
        showMessagingNotification(notificationData, threadContactData);
    }

    private void showMessagingNotification(final MessagingNotificationData notificationData,
                                           final MessagingContactData contactDataTop) {
        // Contact lookup and bitmap work have already happened on the calling thread; only the
        // login check and the posting are moved to the UI thread.
        ThreadUtils.performOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the session may have ended between event delivery and this
                // UI-thread run.
                if (!checkIsActiveAndCancelNotificationIfNeeded()) {
                    return;
                }
                String boxId = notificationData.getBoxId();
                final String threadAndBoxId = getThreadAndBoxId(notificationData.getThreadIdentifier().getId(), boxId);
                // do not show notifications if user is active in the thread
                if (!threadAndBoxId.equals(mActiveThread)) {
                    // The hash code of the thread-plus-box key is passed as the notification id,
                    // so a given thread in a given box always yields the same id.
                    NotificationsController.showMessagesNotification(
                            mContext, contactDataTop, notificationData.getMessages(), threadAndBoxId.hashCode(),
                            notificationData.getMessagingNotificationType(), boxId);
                }
            }
        });
    }

    /**
     * Get an Instance of {@link MessagingNotificationHelper}
     *
     * @return {@link MessagingNotificationHelper} object;
     */
    private MessagingNotificationHelper getNotificationHelper() {
        // Looked up from ServiceManager on each call, not cached, so the current messaging manager
        // is always used.
        IMessagingManager messagingManager =
                (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        return messagingManager.getNotificationHelper();
    }


    /**
     * Is user logged in at the moment
     * If user is not logged in we cancel all notifications
     *
     * @return true if user is logged in, else false
     */
    private boolean checkIsActiveAndCancelNotificationIfNeeded() {
        ILoginManager loginManager =
                (ILoginManager) ServiceManager.getInstance().getManager("login");
        boolean isUserSessionActive = loginManager.isUserSessionActive();
        if (!isUserSessionActive) {
            ASLog.e(LOG_TAG + "checkIsActiveAndCancelNotificationIfNeeded: We are not logged in. Cancel notifications.");
            // A lost session cancels notifications in every box, not only the one being processed.
            cancelAllMessagingNotifications();
        }
        return isUserSessionActive;
    }

    /**
     * Plain concatenation with no separator: thread "12" and box "A" give "12A".
     */
    private String getThreadAndBoxId(String threadId, String boxId) {
        return threadId + boxId;
    }

    private String getBoxId(String did) {
        final IMessagingSettingsManager messagingSettingsManager =
                (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");

        return messagingSettingsManager.getBoxIdByDid(did);
    }
}
