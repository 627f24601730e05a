/*
 * Keeps the stored messaging notification records of each box in step with the notifications on
 * screen, and reports changes over the event bus. Each entry method checks its input and then
 * queues a JobRunnable under one shared group id and a tag for that operation. In the runnable,
 * onJobRun reads and writes model storage and saves its results in the runnable's own fields, and
 * onJobFinish builds a MsgNotificationShowEvent or MsgNotificationDeleteEvent from those fields.
 * Stored records are grouped by a pair of box/dialog identifier and notification type, each mapped
 * to its set of message ids. A removal becomes a cancel-all request when no group is left for the
 * box.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;
import android.util.Pair;

import com.dortevik.android.asl.events.MsgNotificationDeleteEvent;
import com.dortevik.android.asl.events.MsgNotificationShowEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager.MessagingNotificationType;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.models.MessagingNotificationData;
import com.dortevik.android.asl.models.MessagingNotificationModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MessagingNotificationHelper {

    /**
     * Every job queued by this class carries this group id, whatever its tag.
     */
    private final static String MSG_GET_NOTIFICATIONS_GROUP_ID =
                                                             "messaging_get_notifications_group";
    /**
     * The tags below label each queued job with the operation that created it.
     */
    private final static String TAG_SHOW_NOTIFICATIONS = "show-notifications";
    private final static String TAG_CANCEL_NOTIFICATIONS_BY_REMOTE_NUMBERS =
                                                       "cancel-notifications-by-remote-numbers";
    private final static String TAG_CANCEL_NOTIFICATIONS_BY_DELETED_MSGS =
                                                             "cancel-notifications-by-deleted-msgs";
    private final static String TAG_CANCEL_ALL_NOTIFICATIONS = "cancel-all-notifications";
    private final static String TAG_DELETE_CANCELLED_NOTIFICATION = "delete-cancelled-notification";


    /**
     * Deletes every stored record of the box and then posts a delete event listing every group
     * that was found, with cancel-all set to true. If the box had no records, the event carries an
     * empty list and still asks to cancel all.
     */
    public void cancelAllNotifications(final String boxId) {
        performJob(new JobRunnable() {
            // Filled in onJobRun and read in onJobFinish, so the groups found in storage reach the
            // event posted after the job.
            private final List<Pair<NotificationIdentifier,MessagingNotificationType>>
                                        notificationsToDelete = new ArrayList<>();
            @Override
            public void onJobRun() {
                ArrayList<ModelInterface> localNotifications = getLocalNotifications(boxId);
                if (!CollectionUtils.isNullOrEmpty(localNotifications)) {
                    Map<Pair<NotificationIdentifier, MessagingNotificationType>, Set<String>>
                            typeAndIdenitifiersMap = convertFromNotificationsToMap(localNotifications);
                    // The keys are copied before the records are deleted, so the event can still
                    // name each group that was removed.
                    notificationsToDelete.addAll(typeAndIdenitifiersMap.keySet());
                    ModelStorageManager storageManager = (ModelStorageManager) ServiceManager
                            .getInstance()
                            .getManager("model_storage");
                    //We need to delete all notifications which were in DB
                    storageManager.deleteModels(localNotifications);
                }
            }

            @Override
            public void onJobFinish() {
                //After the notifications of the box were deleted - send event with
                //cancelAll flag == true
                postNotificationDeleteEvent(notificationsToDelete, true);
            }
        }, TAG_CANCEL_ALL_NOTIFICATIONS);
    }

    /**
     * Wraps the single dialog id in a one-element list for the list overload.
     */
    public void cancelNotifications(final String dialogId, final String mailboxId) {
        cancelNotifications(Collections.singletonList(dialogId), mailboxId);
    }

    /**
     * Removes the stored records of the given dialogs in one mailbox and posts a delete event for
     * their groups. Nothing is queued when the list is null or empty or the mailbox id is null.
     */
    public void cancelNotifications(final List<String> dialogIds, final String mailboxId) {
        if (CollectionUtils.isNullOrEmpty(dialogIds)) {
            return;
        }
        if (mailboxId == null) {
            return;
        }
        performJob(new JobRunnable() {
            private final List<Pair<NotificationIdentifier, MessagingNotificationType>>
                                        notificationsToDelete = new ArrayList<>();
            private boolean isNeedCancelAll = false;

            @Override
            public void onJobRun() {
                ArrayList<ModelInterface> localNotifications = getLocalNotifications(mailboxId);
                // With nothing stored for the mailbox, the event asks to cancel all and names no
                // groups.
                if (CollectionUtils.isNullOrEmpty(localNotifications)) {
                    //No local notifications - cancel all notifications
                    isNeedCancelAll = true;
                    return;
                }

                Map<Pair<NotificationIdentifier, MessagingNotificationType>, Set<String>>
                        typeAndIdentifierMap = convertFromNotificationsToMap(localNotifications);

                // An explicit iterator lets matched groups be removed during the loop. After the
                // loop the map holds only the groups that stay shown.
                for (Iterator<Pair<NotificationIdentifier, MessagingNotificationType>>
                             it = typeAndIdentifierMap.keySet().iterator();
                     it.hasNext(); ) {

                    Pair<NotificationIdentifier, MessagingNotificationType> typeAndPair = it.next();
                    NotificationIdentifier dialogIdentifier = typeAndPair.first;
                    String remoteNumber = dialogIdentifier.getThreadIdentifier();
                    String boxId = dialogIdentifier.getMessagingBoxId();
                    // Groups whose stored box id differs from mailboxId are left in the map, so
                    // they still count against cancel-all.
                    if (!boxId.equals(mailboxId)) {
                        continue;
                    }

                    // The first dialog id equal to the group's thread identifier moves the group
                    // to the delete list, removes it from the map and ends the inner loop.
                    for (String phoneNumber : dialogIds) {
                        if (remoteNumber.equals(phoneNumber)) {
                            notificationsToDelete.add(typeAndPair);
                            it.remove();
                            break;
                        }
                    }
                }

                // Example: groups for dialogs A and B are stored. Cancelling [A] leaves B in the
                // map, so the result is false. Cancelling [A, B] empties the map, so the result is
                // true.
                isNeedCancelAll = isNeedToCancelAll(typeAndIdentifierMap);

                if (!CollectionUtils.isNullOrEmpty(notificationsToDelete)) {
                    for (Pair<NotificationIdentifier, MessagingNotificationType> typeAndPair : notificationsToDelete) {
                        // Deletes by box and thread id, so records of every type for that dialog
                        // go. A dialog held in two type groups is deleted twice, and the second
                        // call finds nothing.
                        deleteNotificationsData(
                                mailboxId, typeAndPair.first.getThreadIdentifier());
                    }
                }
            }

            @Override
            public void onJobFinish() {
                postNotificationDeleteEvent(notificationsToDelete, isNeedCancelAll);
            }
        }, TAG_CANCEL_NOTIFICATIONS_BY_REMOTE_NUMBERS);
    }

    /**
     * Builds a model from the dialog, box and type with an empty message id and passes it to
     * deleteData. It then checks whether any record remains for the box. A cancel-all event with a
     * null list is posted only when none remain; otherwise no event is posted. A null or empty
     * dialog or box id queues nothing.
     */
    public void notificationDeleted(final String dialogId,
                                    final String boxId,
                                    final MessagingNotificationType messagingNotificationType) {
        if ((!TextUtils.isEmpty(dialogId)) && (!TextUtils.isEmpty(boxId))) {
            performJob(new JobRunnable() {
                private boolean needToCancelAll;

                @Override
                public void onJobRun() {
                    ModelStorageManager storageManager = (ModelStorageManager) ServiceManager
                            .getInstance().getManager("model_storage");

                    final MessagingNotificationModel notificationModel =
                            getNotificationModel(dialogId, boxId, messagingNotificationType);
                    storageManager.deleteData(notificationModel);

                    ArrayList<ModelInterface> localNotifications = getLocalNotifications(boxId);
                    //Cancel all when no local notifications remain for the box
                    needToCancelAll = CollectionUtils.isNullOrEmpty(localNotifications);
                }

                @Override
                public void onJobFinish() {
                    if (needToCancelAll) {
                        //In case when local notification list is empty - we want to cancel all
                        //notifications which are currently shown
                        postNotificationDeleteEvent(null, true);
                    }
                }
            }, TAG_DELETE_CANCELLED_NOTIFICATION);
        }
    }

    /**
     * Replaces the stored records for each notification entry and then posts a show event with the
     * same data. Without an active user session, storage is left untouched and no event is posted.
     */
    void showNotifications(final List<MessagingNotificationData> notificationsData) {
        if (CollectionUtils.isNullOrEmpty(notificationsData)) {
            return;
        }
        performJob(new JobRunnable() {
            private boolean isNeedToShowNotificaion = false;

            @Override
            public void onJobRun() {
                ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance()
                        .getManager("login");
                if (!loginManager.isUserSessionActive()) {
                    // Do not process notifications without an active user session.
                    return;
                }

                ModelStorageManager storageManager = (ModelStorageManager) ServiceManager
                                                                    .getInstance()
                                                                    .getManager("model_storage");

                // Deletion uses one model per entry with an empty message id and no text, and
                // insertion uses one model per message. Because deletion runs first, it cannot
                // remove the records inserted next.
                storageManager.deleteModels(getNotificationModels(notificationsData, false));
                storageManager.insertData(getNotificationModels(notificationsData,true));

                // Set only after both storage calls have returned, so onJobFinish shows nothing
                // when the session check returned early.
                isNeedToShowNotificaion = true;
            }

            @Override
            public void onJobFinish() {
                if (isNeedToShowNotificaion) {
                    getEventBus().post(new MsgNotificationShowEvent(notificationsData));
                }
            }
        }, TAG_SHOW_NOTIFICATIONS);
    }

    /**
     * For deleted messages, takes their ids out of the matching stored groups. A group whose last
     * message is deleted has its records removed and is named in the delete event. A null or empty
     * list queues nothing.
     */
    void cancelNotificationsByDeletedMsgs(final List<Message> deletedMessages) {
        if (CollectionUtils.isNullOrEmpty(deletedMessages)) {
            return;
        }
        performJob(new JobRunnable() {
            private final List<Pair<NotificationIdentifier, MessagingNotificationType>>
                                         notificationsToDelete = new ArrayList<>();
            private boolean isNeedCancelAll = false;

            @Override
            public void onJobRun() {
                IMessagingSettingsManager messagingSettingsManager
                        = (IMessagingSettingsManager) ServiceManager
                                                            .getInstance()
                                                            .getManagerV2("messaging_setting_manager");
                // The box is found from the first message's local number only, so every message in
                // the list is treated as belonging to that box.
                String boxId = messagingSettingsManager
                        .getBoxIdByDid(deletedMessages.get(0).getLocalNumber());
                ArrayList<ModelInterface> localNotifications = getLocalNotifications(boxId);

                if (CollectionUtils.isNullOrEmpty(localNotifications)) {
                    //No local notifications - cancel all notifications
                    isNeedCancelAll = true;
                    return;
                }

                Map<Pair<NotificationIdentifier, MessagingNotificationType>, Set<String>>
                                                                          typeAndIdentifierMap;

                typeAndIdentifierMap = convertFromNotificationsToMap(localNotifications);
                boolean isNeedToDeleteRelatedNotificationData = false;

                // Iterates entries rather than keys so each group's message id set can be changed
                // in place.
                for (Iterator<Map.Entry<Pair<NotificationIdentifier,MessagingNotificationType>, Set<String>>>
                            it = typeAndIdentifierMap.entrySet().iterator(); it.hasNext(); ) {

                    Map.Entry<Pair<NotificationIdentifier, MessagingNotificationType>, Set<String>>
                            pairIdentifierMap = it.next();
                    Pair<NotificationIdentifier, MessagingNotificationType> pairIdentifier =
                                                                        pairIdentifierMap.getKey();
                    Set<String> messageIds = pairIdentifierMap.getValue();
                    String dialogIdentifier = pairIdentifier
                                                  .first
                                                  .getThreadIdentifier();

                    for (Message deletedMsg : deletedMessages) {
                        String deletedMsgThreadIdentifier = deletedMsg.getThreadId().getId();
                        String deletedMsgId = deletedMsg.getMsgId();

                        // A match needs both the same thread and a message id that is in this
                        // group's set.
                        if (dialogIdentifier.equals(deletedMsgThreadIdentifier)
                                && messageIds.contains(deletedMsgId)) {
                            isNeedToDeleteRelatedNotificationData = true;

                            // Example: a group holds {m1, m2}. Deleting m1 leaves {m2} and the
                            // group stays. Deleting m2 next finds a single id, so the group is
                            // queued for deletion and removed from the map. The break stops
                            // further checks against the removed entry.
                            if (messageIds.size() > 1) {
                                messageIds.remove(deletedMsgId);
                            } else {
                                notificationsToDelete.add(pairIdentifier);
                                it.remove();
                                break;
                            }
                        }
                    }
                }

                isNeedCancelAll = isNeedToCancelAll(typeAndIdentifierMap);
                // The flag is also set by a match that only shrank a set. In that case
                // notificationsToDelete is empty and this loop deletes nothing.
                if (isNeedToDeleteRelatedNotificationData) {
                    for (Pair<NotificationIdentifier, MessagingNotificationType> notificationPair
                            : notificationsToDelete) {
                        // Removes every stored record of that dialog in the box, whatever its type
                        // or message id.
                        deleteNotificationsData(boxId, notificationPair.first.getThreadIdentifier());
                    }
                }
            }

            @Override
            public void onJobFinish() {
                postNotificationDeleteEvent(notificationsToDelete, isNeedCancelAll);
            }
        }, TAG_CANCEL_NOTIFICATIONS_BY_DELETED_MSGS);
    }

    /**
     * Queries the stored notification models whose box_id equals the given box.
     */
    private ArrayList<ModelInterface> getLocalNotifications(String boxId) {
        HashMap<String, String> notificationParams = new HashMap<>();
        notificationParams.put("box_id", boxId);

        ModelStorageManager storageManager = (ModelStorageManager)
                ServiceManager.getInstance().getManager("model_storage");

        return storageManager.getCollectionFiltered(new MessagingNotificationModel(),
                                                                                notificationParams);
    }

    /**
     * Narrows the query to one dialog by putting the dialog id under the phone_number key.
     */
    private ArrayList<ModelInterface> getLocalNotifications(String boxId,
                                                            String dialogId) {
        HashMap<String, String> notificationParams = new HashMap<>();
        notificationParams.put("box_id", boxId);
        notificationParams.put("phone_number", dialogId);

        ModelStorageManager storageManager = (ModelStorageManager)
                ServiceManager.getInstance().getManager("model_storage");

        return storageManager.getCollectionFiltered(new MessagingNotificationModel(),
                                                                                notificationParams);
    }

    /**
     * Deletes every stored notification record of one dialog in a box, with no filter on type or
     * message id.
     */
    void deleteNotificationsData(String boxId, String dialogId) {
        ModelStorageManager storageManager = (ModelStorageManager) ServiceManager
                .getInstance().getManager("model_storage");
        ArrayList<ModelInterface> models = getLocalNotifications(boxId, dialogId);
        storageManager.deleteModels(models);
    }

    /**
     * Sends the groups to remove and the cancel-all flag together as one event.
     * notificationDeleted passes a null list here.
     */
    private void postNotificationDeleteEvent(List<Pair<NotificationIdentifier, MessagingNotificationType>> notificationsToDelete,
                                             boolean isNeedCancelAll) {
        getEventBus().post(new MsgNotificationDeleteEvent(notificationsToDelete, isNeedCancelAll));
    }

    /**
     * True for a null or empty map, which means no group is left to keep shown.
     */
    private boolean isNeedToCancelAll(Map<Pair<NotificationIdentifier, MessagingNotificationType>,
            Set<String>> typeAndIdenitifiersMap) {
        return (typeAndIdenitifiersMap == null) || (typeAndIdenitifiersMap.isEmpty());
    }

    /**
     * Groups stored records by their box/dialog identifier and type, collecting the message ids of
     * each group. Android's Pair compares both elements, so grouping relies on
     * NotificationIdentifier equality. Example: records (A, X, m1), (A, X, m2) and (B, X, m3) give
     * (A, X) -> {m1, m2} and (B, X) -> {m3}. Null or empty input gives an empty map.
     */
    private Map<Pair<NotificationIdentifier, MessagingNotificationType>,
            Set<String>> convertFromNotificationsToMap(ArrayList<ModelInterface> localNotifications) {
        Map<Pair<NotificationIdentifier, MessagingNotificationType>, Set<String>>
                typeAndIdenitifiersMap = new HashMap<>();

        if (!CollectionUtils.isNullOrEmpty(localNotifications)) {
            MessagingNotificationType notificationType;

            for (ModelInterface model : localNotifications) {
                MessagingNotificationModel notificationModel = (MessagingNotificationModel) model;
                String dialogId = notificationModel.getThreadIdentifier();
                String mailboxId = notificationModel.getBoxId();
                NotificationIdentifier dialogIdentifier =
                        new NotificationIdentifier(mailboxId, dialogId);
                String type = notificationModel.getType();
                notificationType = MessagingNotificationType.fromString(type);
                String messageId = notificationModel.getMsgId();

                Pair<NotificationIdentifier,
                      MessagingNotificationType> typeAndIdentifierPair =
                        new Pair<>(dialogIdentifier, notificationType);
                Set<String> messageIds =
                        typeAndIdenitifiersMap.get(typeAndIdentifierPair);

                if (messageIds == null) {
                    messageIds = new HashSet<>();
                    typeAndIdenitifiersMap.put(typeAndIdentifierPair, messageIds);
                }

                messageIds.add(messageId);
            }
        }

        return typeAndIdenitifiersMap;
    }

    /**
     * The flag chooses per-message models, used for insertion, or one model per entry without a
     * message, used for deletion. The result follows the order of the entries.
     */
    private ArrayList<MessagingNotificationModel> getNotificationModels(
                                                                List<MessagingNotificationData> notificationsData,
                                                                boolean addWithMessageArray) {
        ArrayList<MessagingNotificationModel> models = new ArrayList<>();

        for (MessagingNotificationData notificationData : notificationsData) {
            if (addWithMessageArray) {
                models.addAll(getNotificationModels(notificationData.getThreadIdentifier().getId(),
                        notificationData.getBoxId(),
                        notificationData.getMessagingNotificationType(),
                        notificationData.getMessages()));
            } else {
                models.add(getNotificationModel(notificationData.getThreadIdentifier().getId(),
                        notificationData.getBoxId(),
                        notificationData.getMessagingNotificationType()));
            }
        }

        return models;
    }

    /**
     * Builds one model per message, carrying its text and id. A null or empty message list gives
     * an empty result, so such an entry stores nothing, and the type's value is read only when
     * messages exist.
     */
    private ArrayList<MessagingNotificationModel> getNotificationModels(String dialogId, String boxId,
                                                                        MessagingNotificationType notificationType,
                                                                        List<Message> messages) {
        int messageCount = CollectionUtils.isNullOrEmpty(messages) ? 0 : messages.size();
        ArrayList<MessagingNotificationModel> notificationModels =
                                                        new ArrayList<>(messageCount);
        if (messageCount > 0) {
            String notificationTypeStr = notificationType.getValue();
            for (Message message : messages) {
                MessagingNotificationModel model = new MessagingNotificationModel();
                model.setThreadIdentifier(dialogId);
                model.setBoxId(boxId);
                model.setText(message.getText());
                model.setType(notificationTypeStr);
                model.setMsgId(message.getMsgId());
                notificationModels.add(model);
            }
        }
        return notificationModels;
    }

    /**
     * Builds a model without text and with an empty message id. showNotifications and
     * notificationDeleted use it to describe a record for deletion.
     */
    private MessagingNotificationModel getNotificationModel(String dialogId, String boxId,
                                                            MessagingNotificationType notificationType) {
        MessagingNotificationModel model = new MessagingNotificationModel();
        model.setThreadIdentifier(dialogId);
        model.setBoxId(boxId);
        model.setType(notificationType.getValue());
        model.setMsgId("");

        return model;
    }

    /**
     * Wraps the runnable in a WorkerJob with the shared group id and the given tag and hands it to
     * the job manager to run in the background.
     */
    private void performJob(JobRunnable runnable, String tag) {
        ServiceManager.getInstance().getJobManager()
                .addJobInBackground(
                        new WorkerJob.Builder()
                                .runnable(runnable)
                                .groupId(MSG_GET_NOTIFICATIONS_GROUP_ID)
                                .tags(tag)
                                .build());
    }

    /**
     * Package-private accessor for the event bus that every posted show and delete event goes
     * through.
     */
    EventBus getEventBus() {
        return ServiceManager.getInstance().getEventBus();
    }

}
