/*
 * Keeps the recipients chosen for a conversation in an insertion-ordered map keyed by formatted
 * phone number, and reports each change to a listener as a list of (number, chip label) pairs.
 * Every add goes through number selection, then a duplicate, limit and current-state check, and is
 * stored only if all of these pass. The controller builds its navigator and hands itself to it
 * both as the contacts provider and as the object that state callbacks receive, so the navigator's
 * states read this same map. Saving and restoring handle the map and the limit first, then
 * delegate to the navigator and the search container.
 */
package com.dortevik.mobile.ui.messaging.conversation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationStateFactory;
import com.dortevik.mobile.ui.messaging.search.ISearchViewContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class ConversationController implements ContactsProvider {

    /**
     * Both keys are prefixed with the class name because the navigator and the container write
     * their own entries into the same bundle.
     */
    private static final String SAVED_STATE_CONTACTS = ConversationController.class.getName() + ".contacts";
    private static final String SAVED_STATE_MAX_RECIPIENTS_SIZE = ConversationController.class.getName() + ".max_recipients_size";
    /**
     * Keys are the numbers returned by selectNumber. LinkedHashMap keeps insertion order, which
     * becomes the order of the chips sent to the listener.
     */
    private final Map<String, ContactModel> mContacts;
    private final ConversationNavigator mNavigator;
    private final ISearchViewContainer mContainer;
    private final ContactsChangeListener mContactsListener;
    /**
     * A new contact is refused once the map holds this many entries or more.
     */
    private int mMaxContacts = 10;

    public interface ContactsChangeListener {
        void onContactsChanged(List<Pair<String, String>> pairs, boolean clearAll);
    }

    public ConversationController(Context context, ConversationNavigator.ViewConfigurator configurator, ISearchViewContainer container, ContactsChangeListener contactListener) {
        mContacts = new LinkedHashMap<>();
        // The navigator gets this object twice, as ContactsProvider and as the controller passed
        // into state callbacks, so states work against the live contact map.
        mNavigator = new ConversationNavigator(context, container, new ConversationStateFactory(), configurator, this, this);
        mContainer = container;
        mContactsListener = contactListener;
    }

    public ConversationNavigator getNavigator() {
        return mNavigator;
    }

    /**
     * Notifies with clear=false, and only when the contact was actually stored.
     */
    public boolean addContact(String phone, ContactModel contact) {
        boolean changed = addContactInternal(phone, contact);
        if (changed) {
            notifyContactsChange(false);
        }
        return changed;
    }

    /**
     * The listener gets clear=true, even when no entry was accepted.
     */
    public void replaceContacts(Map<String, ContactModel> contacts) {
        mContacts.clear();
        addContactsAndClear(contacts, true);
        // If any entry was accepted, addContactsAndClear has already notified with clear=true.
        // This branch covers the case where none was.
        if (mContacts.isEmpty()) {
            notifyContactsChange(true);
        }
    }

    public void addContacts(Map<String, ContactModel> contacts) {
        addContactsAndClear(contacts, false);
    }

    /**
     * Adds entries in the map's iteration order and sends at most one notification for the whole
     * batch. Entries that are duplicates or arrive after the limit is reached are skipped without
     * error.
     */
    private void addContactsAndClear(Map<String, ContactModel> contacts, boolean clear) {
        boolean changed = false;
        for (Map.Entry<String, ContactModel> entry : contacts.entrySet()) {
            // The |= operator, unlike ||, does not short-circuit, so every entry is still tried
            // after one succeeds.
            changed |= addContactInternal(entry.getKey(), entry.getValue());
        }
        if (changed) {
            notifyContactsChange(clear);
        }
    }

    private boolean addContactInternal(String phone, ContactModel contact) {
        // A null model is replaced by one built from the phone. If that model still has no
        // numbers, the contact is rejected just below and nothing is stored.
        if (contact == null) {
            contact = new ContactModel(phone);
        }
        if (CollectionUtils.isNullOrEmpty(contact.getNumbers())) {
            return false;
        }
        String selectedNumber = selectNumber(phone, contact);
        boolean onNeedToSelectContact = shouldProcessSelectedContact(selectedNumber, contact);
        if (onNeedToSelectContact) {
            mContacts.put(selectedNumber, contact);
        }
        return onNeedToSelectContact;
    }

    /**
     * Phones must match the map keys exactly, meaning the formatted form produced by selectNumber.
     * Phones that are not keys are ignored, and one clear=false notification is sent only if
     * something was removed.
     */
    public void removeContacts(List<String> phones) {
        boolean changed = false;
        for (String phone : phones) {
            changed |= mContacts.remove(phone) != null;
        }
        if (changed) {
            notifyContactsChange(false);
        }
    }

    /**
     * Always notifies, even if the map was already empty. The flag is passed to the listener
     * unchanged.
     */
    public void clear(boolean clear) {
        mContacts.clear();
        notifyContactsChange(clear);
    }

    /**
     * Lowering the limit does not trim entries already in the map; it only refuses later adds. The
     * search container is given the same limit.
     */
    public void setMaxContacts(int max) {
        mMaxContacts = max;
        mContainer.setMaxContacts(max);
    }

    private List<Pair<String, String>> getContactsAsList() {
        List<Pair<String, String>> chips = new ArrayList<>();
        for (Map.Entry<String, ContactModel> entry : mContacts.entrySet()) {
            String number = entry.getKey();
            ContactModel model = entry.getValue();
            chips.add(new Pair<>(number, getChipName(number, model)));
        }
        return chips;
    }

    private void notifyContactsChange(boolean clear) {
        mContactsListener.onContactsChanged(getContactsAsList(), clear);
    }

    /**
     * Requires a non-empty number list, which addContactInternal checks first. In the type 2 then
     * type 3 case, a given phone is kept and an empty one falls back to the second number.
     * Otherwise the first number is used when the phone is empty or the contact has no lookup key.
     * For example, an empty phone with [type 2 A, type 3 B] yields B. Phone P for a contact with
     * no lookup key yields the first number. The result is formatted in COUNTRY form and used as
     * the map key.
     */
    private String selectNumber(String selectedNumber, ContactModel selectedContact) {
        ArrayList<NumberModel> numbers = selectedContact.getNumbers();
        NumberModel firstModel = numbers.get(0);
        NumberModel secondModel = numbers.size() > 1 ? numbers.get(1) : null;
        boolean isSpecial = TextUtils.isEmpty(selectedNumber);
        // first number of type 2 followed by a number of type 3
        boolean isPrivateAndLookupNumbers = firstModel.getType() == 2 && secondModel != null && secondModel.getType() == 3;
        if (isPrivateAndLookupNumbers) {
            if (isSpecial) {
                selectedNumber = secondModel.getNumber();
            }
        } else {
            if (TextUtils.isEmpty(selectedContact.getLookupKey()) || isSpecial) {
                selectedNumber = firstModel.getNumber();
            }
        }
        return PhoneNumberFormatter.getNumberInFormat(selectedNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY, false);
    }

    /**
     * Uses the contact's name when it is non-empty; otherwise shows the number reformatted with a
     * leading plus.
     */
    private String getChipName(String selectedNumber, ContactModel selectedContact) {
        return selectedContact != null && !TextUtils.isEmpty(selectedContact.getName())
                ? selectedContact.getName()
                : PhoneNumberFormatter.formatNumber(selectedNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS, false);
    }

    /**
     * Rejects the contact when it has no numbers, when its formatted number is already a key, or
     * when the map already holds mMaxContacts entries. The current state is asked only after all
     * three checks pass.
     */
    private boolean shouldProcessSelectedContact(String selectedNumber, ContactModel selectedContact) {
        boolean onNoNumber = CollectionUtils.isNullOrEmpty(selectedContact.getNumbers());
        if (onNoNumber
                || mContacts.containsKey(selectedNumber)
                || mContacts.size() >= mMaxContacts) {
            return false;
        }
        //call internal state processing select contact
        return isCurrentStatesShouldProcessContact(selectedNumber, selectedContact);
    }

    private boolean isCurrentStatesShouldProcessContact(String selectedNumber, ContactModel selectedContact) {
        ConversationState currentState = mNavigator.getCurrentState();
        // If the navigator stack is still empty, every contact that passed the earlier checks is
        // accepted.
        return currentState == null || currentState.shouldSelectContact(selectedNumber, selectedContact);
    }

    @Override
    public Map<String, ContactModel> getContacts() {
        // Returns the backing map itself, not a copy, so the navigator and its states see later
        // changes, and any change they make alters this controller's recipients.
        return mContacts;
    }


    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SAVED_STATE_CONTACTS, Parcels.wrap(mContacts));
        outState.putInt(SAVED_STATE_MAX_RECIPIENTS_SIZE, mMaxContacts);
        mNavigator.onSaveInstanceState(outState);
        mContainer.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Clearing first makes the restored map replace, rather than merge with, whatever was
        // added before restore.
        mContacts.clear();
        Map<String, ContactModel> contacts = Parcels.unwrap(savedInstanceState.getParcelable(SAVED_STATE_CONTACTS));
        if (contacts != null) {
            mContacts.putAll(contacts);
        }
        // Bundle.getInt returns 0 when the key is absent, which would refuse every later add.
        // Unlike setMaxContacts, this does not pass the limit to the container; the container
        // restores its own state below.
        mMaxContacts = savedInstanceState.getInt(SAVED_STATE_MAX_RECIPIENTS_SIZE);
        mNavigator.onRestoreInstanceState(savedInstanceState);
        mContainer.onRestoreInstanceState(savedInstanceState);
    }
}
