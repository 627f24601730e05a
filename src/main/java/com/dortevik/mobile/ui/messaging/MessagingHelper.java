/*
 * Static helpers for the messaging screens: readable labels for message states and content,
 * confirmation and choice dialogs shown through the activity's fragment manager, direction and
 * thread-type checks, and thread naming. Naming starts from sortContactsMapByValue, which orders
 * number-to-contact entries. createThreadName then builds either a one-to-one name from the first
 * entry or a separator-joined group name, where createMapOfNames flags repeated given names so
 * those contacts also show a family name. saveMessagingDid hands a DID number to the messaging
 * manager from ServiceManager and clears the DIDs-changed notification.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.MessageUtils;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagingHelper {

    /**
     * Limit checked by isMaxParticipantsSizeReached.
     */
    public static final int MAX_RECIPIENTS_SIZE = 10;

    /**
     * Fixed English labels returned by getReadableMessageState; they are not read from string
     * resources.
     */
    private static final String STATE_PENDING = "Sending...";
    private static final String STATE_SENT = "Sent";
    private static final String STATE_DELIVERED = "Delivered";
    private static final String STATE_READ = "Read";

    /**
     * Maps the four listed states to their labels; any other state yields null, so callers must
     * handle a missing label.
     */
    static String getReadableMessageState(Message.State state) {
        String str = null;
        switch (state) {
            case PENDING:
                str = STATE_PENDING;
                break;
            case SENT:
                str = STATE_SENT;
                break;
            case DELIVERED:
                str = STATE_DELIVERED;
                break;
            case READ:
                str = STATE_READ;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Wrapper that fills the buttons with the localized delete and cancel labels.
     */
    static void showDeleteConfirmationDialog(AppCompatActivity activity, String message,
                                             MaterialDialogFragment.OnClickDialogListener
                                                     onClickDialogListener) {
        if (activity == null) {
            return;
        }

        showMessagingConfirmationDialog(activity, message, onClickDialogListener,
                activity.getString(R.string.thread_action_delete),
                activity.getString(R.string.cancel));
    }

    /**
     * The manager is fetched by its registry key and cast; the notification is cancelled only
     * after the new DID has been handed over.
     */
    public static void saveMessagingDid(final String did) {
        final IMessagingManager messagingManager = (IMessagingManager)
                ServiceManager.getInstance().getManager("messaging_manager");
        messagingManager.setupDIDNumber(did);
        MessagingNotificationController.getInstance().cancelDidsChangedNotification();
    }

    static void showMessagingConfirmationDialog(AppCompatActivity activity, String message,
                                                MaterialDialogFragment.OnClickDialogListener
                                                        onClickDialogListener, String positiveButton,
                                                String negativeButton) {
        if (activity == null) {
            return;
        }
        // No title is passed. Because the dialog is not cancelable, a back press or an outside tap
        // does not dismiss it, so it closes only through its buttons.
        MaterialDialogFragment dialog = MaterialDialogFragment.createDialog(null
                , message, positiveButton,
                negativeButton, onClickDialogListener);
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager());
    }

    public static void showSelectDestinationDialog(AppCompatActivity activity,
                                                   String[] destinationsNumbers,
                                                   MaterialDialogFragment.OnSingleItemSelectListener
                                                           listener) {
        if (activity == null) {
            return;
        }
        MaterialDialogFragment.createSingleChoiceDialog(activity.getString(R.string.select_destination_dialog_title),
                destinationsNumbers,
                listener).show(activity.getSupportFragmentManager());
    }

    /**
     * A thread counts as valid when its last message has text or media, and as invalid when it has
     * neither.
     */
    public static boolean isThreadValid(final com.dortevik.android.messaging.Thread thread) {
        return thread.isLastMessageTextPresent() || thread.isLastMessageMediaPresent();
    }

    public static String getMessageDisplayText(final Context context, final String text) {
        String displayText;
        if (MessageUtils.isMessageTextPresent(text)) {
            displayText = text;
        } else {
            displayText = context.getString(R.string.messaging_msg_text_error);
        }

        return displayText;
    }

    /**
     * Media takes precedence over text: a message with attachments shows the localized media label
     * even if it also has text, and one with neither shows the text-error label through the
     * two-argument overload.
     */
    public static String getMessageDisplayText(final Context context, final String text,
                                               final List<MessageMedia> mediaList) {
        String displayText;
        if (MessageUtils.isMessageMediaPresent(mediaList)) {
            displayText = context.getString(R.string.messaging_msg_media);
        } else {
            displayText = getMessageDisplayText(context, text);
        }

        return displayText;
    }

    /**
     * More than one remote number marks a group, so a thread with exactly one number is
     * one-to-one.
     */
    public static boolean isGroupThread(final ThreadIdentifier threadIdentifier) {
        return threadIdentifier.getRemoteNumbers().size() > 1;
    }

    /**
     * True once the set holds 10 or more numbers, that is, at or past MAX_RECIPIENTS_SIZE.
     */
    static boolean isMaxParticipantsSizeReached(final Set<String> contactNumbersSet) {
        return contactNumbersSet.size() >= MAX_RECIPIENTS_SIZE;
    }

    static boolean isIncoming(Message message) {
        final Message.Direction direction = message.getDirection();
        return isIncoming(direction);
    }

    /**
     * equals is called on the constant, so a null direction gives false here and in isOutgoing
     * instead of throwing.
     */
    static boolean isIncoming(Message.Direction direction) {
        return Message.Direction.INBOUND.equals(direction);
    }

    static boolean isOutgoing(Message message) {
        final Message.Direction direction = message.getDirection();
        return isOutgoing(direction);
    }

    static boolean isOutgoing(Message.Direction direction) {
        return Message.Direction.OUTBOUND.equals(direction);
    }

    static MessagingContactData createThreadContactData(Context context, Map<String, Contact> contactMap, LinkedList<Map.Entry<String, ContactModel>> contactsEntryList) {
        String threadName = MessagingHelper.createThreadName(context, contactsEntryList);
        return new MessagingContactData(threadName, contactMap);
    }

    /**
     * Needs at least one entry, because an empty list goes to createOneToOneThreadName, where
     * iterator().next() throws NoSuchElementException.
     */
    static String createThreadName(Context context, LinkedList<Map.Entry<String, ContactModel>> sortedContacts) {
        return sortedContacts.size() > 1 ? createGroupName(context, sortedContacts) : createOneToOneThreadName(context, sortedContacts);
    }

    /**
     * Uses only the first entry. If the contact's first number is type 2, the name becomes the
     * localized extension label built from that number and the name; an empty name falls back to
     * the formatted phone number.
     */
    private static String createOneToOneThreadName(Context context, LinkedList<Map.Entry<String, ContactModel>> sortedContacts) {
        Map.Entry<String, ContactModel> entry = sortedContacts.iterator().next();
        String phoneNumber = entry.getKey();
        ContactModel contact = entry.getValue();
        String contactName = null;

        if (contact != null) {
            contactName = contact.getName();
            ArrayList<NumberModel> numbers = contact.getNumbers();
            if (!CollectionUtils.isNullOrEmpty(numbers)) {
                NumberModel number = numbers.get(0);
                // type 2 is an extension number
                if (number.getType() == 2) {
                    contactName = context.getString(R.string.messaging_extension_name_label,
                            number.getNumber(), contactName);
                }
            }
        }

        return TextUtils.isEmpty(contactName) ? PhoneNumberFormatter.getFullFormattedNumber(phoneNumber, false) : contactName;
    }

    /**
     * Joins one name per entry with the localized separator; prefix is empty for the first name
     * and the separator after that, so no separator leads or trails.
     */
    private static String createGroupName(Context context, LinkedList<Map.Entry<String, ContactModel>> sortedContacts) {
        String contactName;
        StringBuilder builder = new StringBuilder();
        String separator = context.getString(R.string.messaging_name_separator);
        String prefix = "";

        Map<String, Boolean> noDoubleGivenNames = MessagingHelper.createMapOfNames(sortedContacts);

        for (Map.Entry<String, ContactModel> entry : sortedContacts) {
            builder.append(prefix);
            ContactModel contact = entry.getValue();
            contactName = null;
            if (contact != null) {
                String givenName = contact.getGivenName();
                // The map holds every non-empty given name in this list, so get never returns null
                // here. A given name shared by several contacts is shown as given plus family
                // name, and other names use the visible name. For example, with two contacts given
                // the same name and one with a different name, each of the first two shows given
                // and family name, and the third shows its visible name.
                if (!TextUtils.isEmpty(givenName) && noDoubleGivenNames.get(givenName)) {
                    contactName = givenName + " " + contact.getFamilyName();
                } else {
                    contactName = contact.getVisibleName();
                }
            }
            // A missing contact or an empty name falls back to the formatted number from the entry
            // key.
            if (TextUtils.isEmpty(contactName)) {
                contactName = PhoneNumberFormatter.getFullFormattedNumber(entry.getKey(), false);
            }
            builder.append(contactName);
            prefix = separator;
        }

        return builder.toString();
    }

    /**
     * Maps each non-empty given name to false the first time it appears and to true on any later
     * appearance, so true means the name repeats in the list.
     */
    static Map<String, Boolean> createMapOfNames(final LinkedList<Map.Entry<String, ContactModel>> sortedContacts) {
        Map<String, Boolean> namesMap = new HashMap<>();
        for (Map.Entry<String, ContactModel> entry : sortedContacts) {
            ContactModel contact = entry.getValue();
            if (contact != null && !TextUtils.isEmpty(contact.getGivenName())) {
                String givenName = contact.getGivenName();
                namesMap.put(givenName, namesMap.containsKey(givenName));
            }
        }
        return namesMap;
    }

    /**
     * Keeps the list order and copies the values as they are, including null contacts.
     */
    static List<ContactModel> getListOfSortedContactsFromEntriesList(final LinkedList<Map.Entry<String, ContactModel>> sortedContactsEntriesList) {
        List<ContactModel> sortedContactModelList = new ArrayList<>();

        for (Map.Entry<String, ContactModel> entry : sortedContactsEntriesList) {
            sortedContactModelList.add(entry.getValue());
        }
        return sortedContactModelList;
    }

    /**
     * Copies the entries and sorts them. Contacts with real names come first, ordered
     * case-insensitively by visible name, or by given plus family name when the given names match
     * ignoring case. Number-like names come next, then contacts with an empty visible name or no
     * contact. Pairs where neither side has a visible name fall back to comparing the formatted
     * remote numbers.
     */
    static LinkedList<Map.Entry<String, ContactModel>> sortContactsMapByValue(final Map<String, ContactModel> contactsMap) {

          LinkedList<Map.Entry<String, ContactModel>> list = new LinkedList<>(contactsMap.entrySet());
          // Sorting the list based on values
          Collections.sort(list, new Comparator<Map.Entry<String, ContactModel>>() {
              public int compare(Map.Entry<String, ContactModel> o1,
                                 Map.Entry<String, ContactModel> o2) {
                  ContactModel contactModel1 = o1.getValue();
                  ContactModel contactModel2 = o2.getValue();
                  if (contactModel1 != null && contactModel2 != null) {
                      String visibleName1 = contactModel1.getVisibleName();
                      String visibleName2 = contactModel2.getVisibleName();
                      if (!TextUtils.isEmpty(visibleName1) && !TextUtils.isEmpty(visibleName2)) {

                          boolean isName1Phone = isNameLikeNumber(contactModel1);
                          boolean isName2Phone = isNameLikeNumber(contactModel2);
                          // Example: "Anna Smith" against "+1 555-0100" returns -1 for Anna, so
                          // the named contact sorts first; two number-like names compare as plain
                          // text.
                          if (isName1Phone && isName2Phone) {
                              return visibleName1.compareToIgnoreCase(visibleName2);
                          } else if (isName1Phone) {
                              return 1;
                          } else if (isName2Phone) {
                              return -1;
                          } else {
                              String givenName1 = contactModel1.getGivenName();
                              String givenName2 = contactModel2.getGivenName();
                              if (!TextUtils.isEmpty(givenName1)
                                      && givenName1.equalsIgnoreCase(givenName2)) {
                                  // The given names are equal, so the family name decides, for
                                  // example "Anna"+"Berg" before "Anna"+"Smith".
                                  String name1 = givenName1 + contactModel1.getFamilyName();
                                  String name2 = givenName2 + contactModel2.getFamilyName();
                                  return name1.compareToIgnoreCase(name2);
                              } else {
                                  return visibleName1.compareToIgnoreCase(visibleName2);
                              }
                          }
                      } else if (TextUtils.isEmpty(visibleName1) && !TextUtils.isEmpty(visibleName2)) {
                          return 1;
                      } else if (TextUtils.isEmpty(visibleName2) && !TextUtils.isEmpty(visibleName1)) {
                          return -1;
                      }
                  } else if (contactModel1 == null && contactModel2 != null && !TextUtils.isEmpty(contactModel2.getVisibleName())) {
                      return 1;
                  } else if (contactModel2 == null && contactModel1 != null && !TextUtils.isEmpty(contactModel1.getVisibleName())) {
                      return -1;
                  }
                  return MessagingHelper.compareRemoteNumbers(o1.getKey(), o2.getKey());
              }
          });

        return list;
    }

    static boolean isNameLikeNumber(ContactModel contactModel) {
        // Strips plus, hash, star, digits, whitespace and hyphens, and treats an empty remainder
        // as number-like. "+1 555-0100" is number-like, but "+1 (555) 0100" is not, because the
        // parentheses remain.
        return contactModel != null && TextUtils.isEmpty(contactModel.getVisibleName().replaceAll("[+#*0-9\\s-]", ""));
    }

    static int compareRemoteNumbers(String remoteNumber, String remoteNumber2) {
        // Compares the messaging-formatted forms with case-sensitive String.compareTo.
        return PhoneNumberFormatter.getMessagingFormatNumber(remoteNumber).compareTo(PhoneNumberFormatter.getMessagingFormatNumber(remoteNumber2));
    }

    /**
     * The time string comes first and the tag is appended, so "123" and "tag" give "123tag".
     */
    static String generateRequestId(String uniqueTag, String utcTimeMillis) {
        return utcTimeMillis + uniqueTag;
    }
}
