/*
 * A process-wide singleton that turns messaging event bus events into system notifications and
 * cancels them. After init supplies a context and registers it on the bus, each show event is
 * handled one notification at a time. The thread's remote numbers are resolved to contacts, thread
 * contact data with an avatar bitmap is built, and the notification is posted on the UI thread
 * through NotificationUtils. mActiveThread holds the thread id joined with the box id; it is set
 * by setActiveMessagingThread and cleared by clearActiveMessagingNumber, and no notification is
 * shown for that thread while it is set. Before creating and again before showing, the login
 * session is checked; when it is inactive, notifications for all boxes are cancelled instead.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortevik.android.asl.events.DidsChangedEvent;
import com.dortevik.android.asl.events.MsgNotificationDeleteEvent;
import com.dortevik.android.asl.events.MsgNotificationShowEvent;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.managers.MessagingNotificationHelper;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.MessagingNotificationData;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ThreadUtils;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.utilities.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationController {

	private static final String LOG_TAG = "NotificationController: ";
	
	private ImageHelper mImageHelper;
	private Context mContext;
	/**
	 * Created lazily by getInstance. The event handlers use mContext and mImageHelper, so init
	 * must be called before events are delivered.
	 */
	private static NotificationController mInstance;
	/**
	 * Key of the thread currently on screen, in the form produced by getThreadAndBoxId, or null
	 * when no thread is active.
	 */
	private String mActiveThread;

	public static NotificationController getInstance() {
		if (mInstance == null) {
			mInstance = new NotificationController();
		}
		return mInstance;
	}
	
	/**
	 * Calling init again replaces the context and image helper; bus registration happens only
	 * once.
	 */
	public void init(Context context) {
        mContext = context;
		mImageHelper = new ImageHelper(mContext);
		
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsChangedEvent(DidsChangedEvent event) {
        NotificationUtils.showDidsChangedNotification(mContext, event.getOldDid(), event.getNewDid());
    }
	
	/**
	 * This subscription has no thread mode, so EventBus runs it on the posting thread. The contact
	 * lookups and bitmap loading therefore happen there, and only the final display moves to the
	 * UI thread.
	 */
	@Subscribe
	public void onMsgNotificationShowEvent(MsgNotificationShowEvent event) {
	    List<MessagingNotificationData> notificationsData = event.getNotificationsData();
	    // A null or empty list is logged and dropped.
	    if (CollectionUtils.isNullOrEmpty(notificationsData)) {
	        ASLog.e(LOG_TAG + "received notificationsData list is empty.");
	        return;
	    }

        processNotifications(notificationsData, event.getNumbersWithContacts());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgNotificationDeleteEvent(MsgNotificationDeleteEvent event) {
        // Cancels either the listed notifications or every one, according to the event's flag.
        NotificationUtils.cancelMessagingNotification(mContext,event.getNotifications(), event.isNeedToCancelAll());
	}

	public void cancelAllMessagingNotifications() {

		IMessagingSettingsManager messagingSettingManager = (IMessagingSettingsManager) ServiceManager.getInstance()
				.getManagerV2("messaging_setting_manager");
		List<String> boxIds = messagingSettingManager.getAllBoxIds();
		// Issues one cancel call per box id returned by the settings manager.
		for (String boxId : boxIds) {

			getNotificationHelper().cancelAllNotifications(boxId);
		}
	}

	public void cancelMessagingNotificationsForBox(String boxId) {
		getNotificationHelper().cancelAllNotifications(boxId);
	}

	public void cancelMessagingNotifications(ThreadIdentifier threadIdentifier, String boxId) {
		getNotificationHelper().cancelNotifications(threadIdentifier, boxId);
	}

	public void cancelDidsChangedNotification() {
	    NotificationUtils.cancelDidChangedNotification(mContext);
	}

	/**
	 * Existing notifications for the newly active thread are cleared. Later notifications for it
	 * are skipped by the mActiveThread check in showMessagingNotification.
	 */
	void setActiveMessagingThread(ThreadIdentifier threadIdentifier, String messagingDid) {
		String boxId = getBoxId(messagingDid);

		mActiveThread = getThreadAndBoxId(threadIdentifier, boxId);
		getNotificationHelper().cancelNotifications(threadIdentifier, boxId);
	}

	void clearActiveMessagingNumber(ThreadIdentifier threadIdentifier, String messagingDid) {
		// Clears only when the given thread matches the active key. A screen closing for thread A
		// after thread B became active therefore leaves B active.
		if (mActiveThread != null && mActiveThread.equals(getThreadAndBoxId(threadIdentifier, getBoxId(messagingDid)))) {
			mActiveThread = null;
		}
	}
	
	void removeNotifications(ArrayList<ThreadIdentifier> threadIdentifiers, String messagingDid) {
		String boxId = getBoxId(messagingDid);
		getNotificationHelper().cancelNotifications(threadIdentifiers, boxId);
	}
	
	void notificationDeleted(String threadId, String boxId, IMessagingManager.MessagingNotificationType notificationType) {
		getNotificationHelper().notificationDeleted(threadId, boxId, notificationType);
	}

	private void processNotifications(List<MessagingNotificationData> notificationsData, HashMap<String, ContactModel> existingContacts) {
		for (MessagingNotificationData notificationData : notificationsData) {
		    // The session is checked before each item. The first inactive result cancels
		    // everything and drops the remaining items.
		    if (!checkIsActiveAndCancelNotificationIfNeeded()) {
                ASLog.e(LOG_TAG + "processNotifications: No need to create the notification.");
		        return;
            }

			createNotification(notificationData);
		}
	}
	
	private void createNotification(final MessagingNotificationData notificationData) {
		List<Message> messages = notificationData.getMessages();
		// Notification data without messages produces no notification.
		if (CollectionUtils.isNullOrEmpty(messages)) {
			return;
		}

		ThreadIdentifier identifier = notificationData.getThreadIdentifier();

        ContactModel contactModel = null;
        Bitmap bitmap = null;

        IContactsManager manager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");

        // create request numbers map
        HashMap<String, ContactModel> requestNumbersMap = new HashMap<>();

        List<String> remoteNumbers = identifier.getRemoteNumbers();
        for (String remoteNumber : remoteNumbers) {
            requestNumbersMap.put(remoteNumber, null);
        }
        // get contacts by numbers
        Map<String, ContactModel> returnContactsMapByNumber = manager.searchContactsInAddressBookAndMessagingDids(requestNumbersMap);
        // sort contacts map by value
        LinkedList<Map.Entry<String, ContactModel>> sortedContactList = MessagingHelper.sortContactsMapByValue(returnContactsMapByNumber);
        //create contact data for this thread
        MessagingContactData contactData = MessagingHelper.createThreadContactData(mContext, returnContactsMapByNumber, sortedContactList);

        if (MessagingHelper.isGroupThread(identifier)) {
            // For incoming messages in a group, the avatar belongs to the sender of the last
            // message. If that number is not in the returned map, a null contact is passed to the
            // image helper.
            if (notificationData.getNotificationType().equals(IMessagingManager.MessagingNotificationType.INCOMING_MESSAGES)) {
                int lastIndex = messages.size() - 1;
                Message lastMessage = messages.get(lastIndex);
                String fromNumber = lastMessage.getFromNumber();
                contactModel = returnContactsMapByNumber.get(fromNumber);
                bitmap = mImageHelper.getContactBitmap(contactModel);
            } else {
                // For other group notification types, a combined bitmap is built from all
                // participants in sorted order.
                List<ContactModel> sortedContacts = MessagingHelper.getListOfSortedContactsFromEntriesList(sortedContactList);
                bitmap = mImageHelper.getContactBitmap(sortedContacts);
            }
        } else {
            // In a one-to-one thread, the first value of the returned map is taken as the
            // participant.
            contactModel = returnContactsMapByNumber.values().iterator().next();
            bitmap = mImageHelper.getContactBitmap(contactModel);
        }

        contactData.setBitmap(bitmap);
        showMessagingNotification(notificationData, contactData);
	}

	private void showMessagingNotification(final MessagingNotificationData notificationData, final MessagingContactData contactData) {
		// Session and active-thread state are checked again on the UI thread, because either can
		// change between posting and running.
		ThreadUtils.performOnUiThread(new Runnable() {
			@Override
			public void run() {
			    if (!checkIsActiveAndCancelNotificationIfNeeded()) {
			        return;
                }

				String boxId = notificationData.getBoxId();
			    ThreadIdentifier identifier = notificationData.getThreadIdentifier();
				String threadAndBoxId = getThreadAndBoxId(identifier, boxId);
                if (!threadAndBoxId.equals(mActiveThread)) {

					// The notification id is the hashCode of threadAndBoxId, so the same thread
					// and box always yield the same id.
					NotificationUtils.showMessagesNotification(mContext, contactData, notificationData.getMessages(), threadAndBoxId.hashCode(), notificationData.getNotificationType(), boxId);
                }
			}
		});
	}

	private MessagingNotificationHelper getNotificationHelper() {
		// The helper is fetched from the messaging manager on every call rather than cached.
		return ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager")).getNotificationHelper();
	}

	private boolean checkIsActiveAndCancelNotificationIfNeeded() {
        boolean isSessionActive = ((ILoginManager)ServiceManager.getInstance().getManager("login")).isUserSessionActive();
        if (!isSessionActive) {
            ASLog.e(LOG_TAG + "checkIsActiveAndCancelNotificationIfNeeded: We are not logged in. Cancel notifications.");
            cancelAllMessagingNotifications();
        }
        return isSessionActive;
    }

	private String getThreadAndBoxId(ThreadIdentifier identifier, String boxId) {
	    // Plain string concatenation; for example, thread id "t1" and box id "b2" give "t1b2".
	    return identifier.getId() + boxId;
	}

	private String getBoxId(String messagingDid) {
		IMessagingSettingsManager messagingSettingManager = (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
		// Maps a messaging DID to its box id through the settings manager.
		return messagingSettingManager.getBoxIdByDid(messagingDid);
	}
}
