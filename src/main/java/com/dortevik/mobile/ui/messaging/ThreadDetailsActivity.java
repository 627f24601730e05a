/*
 * Shows the participants of one message thread, with actions to view a contact, call, send a
 * message, add people or delete the thread. The launching intent must carry a Parceler-wrapped map
 * from phone number to ContactModel. Its key set produces the ThreadIdentifier, and its entries
 * fill a RecyclerView through ThreadParticipantsAdapter. Contact data is refreshed asynchronously:
 * requestContactInfo asks the contacts manager using a request id, and the EventBus subscriber
 * applies a ContactGetMapEvent only when its id matches. A matching reply rewrites the map in
 * place and redraws the list. Moves into messaging go through ViewMessagingIntentBuilder.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.events.ContactGetMapEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.ThreadIdentifierFactory;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.MenuOptionView;
import com.dortevik.mobile.ui.contacts.ContactDetailsActivity;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.utilities.CallHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class ThreadDetailsActivity extends BaseActivity
                                   implements View.OnClickListener {

    /**
     * Built once in onCreate from the map's keys; later contact refreshes replace the map's
     * contents but do not rebuild this identifier.
     */
    private ThreadIdentifier mThreadIdentifier;
    /**
     * Shared by the list, the add-people intent and the contact request; the subscriber clears and
     * refills it in place rather than replacing the reference.
     */
    private Map<String, ContactModel> mContactsMap;

    private RecyclerView mParticipants;
    private ThreadParticipantsAdapter mAdapter;
    private MenuOptionView mOptionAddPeopleToThread;
    private MenuOptionView mOptionDeleteThread;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving events while the
     * activity is stopped.
     */
    private ContactUpdateSubscriber mContactUpdateSubscriber = new ContactUpdateSubscriber();

    private final ThreadParticipantsAdapter.ParticipantActionListener mParticipantActionListener =
            new ThreadParticipantsAdapter.ParticipantActionListener() {

                @Override
                public void participantSelected(ThreadParticipant participant) {
                    // The contact is passed on wrapped with Parceler under the key
                    // "contact_extra".
                    Intent intent = new Intent(ThreadDetailsActivity.this, ContactDetailsActivity.class);
                    intent.putExtra("contact_extra",
                                    Parcels.wrap(prepareContact(participant)));
                    startActivity(intent);
                }

                // A participant without a contact still gets a ContactModel, built from the
                // formatted remote number, so ContactDetailsActivity always receives a model.
                private ContactModel prepareContact(ThreadParticipant participant) {
                    ContactModel contactModel = participant.getContact();
                    if (contactModel == null) {
                        String associateNumber = participant.getRemoteNumber();
                        String formattedNumber = PhoneNumberFormatter.getFullFormattedNumber(associateNumber, false);
                        contactModel = new ContactModel(formattedNumber);
                    }
                    return contactModel;
                }

                @Override
                public void callOptionSelected(ThreadParticipant participant) {
                    ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                    // The call attempt is logged before the call is placed.
                    loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                            CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN);
                    CallHelper.getInstance().makeCall(ThreadDetailsActivity.this, participant.getRemoteNumber());
                }

                @Override
                public void sendOptionSelected(ThreadParticipant participant) {
                    // Opens messaging with a map holding only this participant's number and
                    // contact.
                    Intent intent = new ViewMessagingIntentBuilder(ThreadDetailsActivity.this)
                                            .threadParticipant(participant)
                                            .build();

                    startActivity(intent);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent extras = getIntent();
        // The contacts map is a hard precondition; without it the activity fails at creation
        // instead of showing an empty screen.
        if (!extras.hasExtra("contacts_with_numbers")) {
            throw new IllegalArgumentException("Contacts map should be passed.");
        }

        Parcelable contactsParcelable = extras.getParcelableExtra("contacts_with_numbers");
        mContactsMap = (Map<String, ContactModel>) Parcels.unwrap(contactsParcelable);
        // Must run before setupParticipantsList and requestContactInfo, which both read
        // mThreadIdentifier.
        mThreadIdentifier = ThreadIdentifierFactory.create(mContactsMap.keySet());

        setContentView(R.layout.activity_thread_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.thread_details_title);
        }

        mParticipants = findViewById(R.id.thread_contacts_list);
        // Views are looked up before their setup methods, which use these fields directly.
        setupParticipantsList();

        mOptionAddPeopleToThread = findViewById(R.id.thread_details_option_add_people);
        mOptionDeleteThread = findViewById(R.id.thread_details_option_delete);
        setupThreadOptions();

        // The subscriber is registered before the first request is issued, so a reply posted to
        // the bus finds a listener.
        registerSubscriber(mContactUpdateSubscriber);
        requestContactInfo();
    }

    // Actions

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Both option rows send their clicks here; the add-people row only has this listener when
        // the participant limit is not reached.
        switch (v.getId()) {
            case R.id.thread_details_option_add_people :
                addPeopleOptionSelected();
                break;
            case R.id.thread_details_option_delete :
                deleteOptionSelected();
                break;
        }
    }

    // Started

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the lookup each time the screen becomes visible again, for example when
        // returning from contact details.
        requestContactInfo();
        logScreenShown();
    }

    // Destroyed

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterSubscriber(mContactUpdateSubscriber);
        super.onDestroy();
    }

    // Options

    private void addPeopleOptionSelected() {
        logAddParticipant();
        // Sends the full current map with the add-people flag; the keys match ThreadActivity's
        // EXTRA_NUMBERS_WITH_CONTACTS and EXTRA_ADD_PEOPLE_MODE.
        Intent intent = new ViewMessagingIntentBuilder(this)
                .contacts(mContactsMap)
                .addPeopleMode()
                .build();
        startActivity(intent);
    }

    private void deleteOptionSelected() {
        MessagingHelper.showDeleteConfirmationDialog(this, getString(R.string.thread_delete_conversation_message),
                new MaterialDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        // On confirmation, only this thread is deleted; the dialog is dismissed
                        // and messaging is then opened with no contacts.
                        final IMessagingManager messagingManager =
                                (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                        messagingManager.deleteThreads(Collections.singletonList(mThreadIdentifier));
                        dialog.dismiss();
                        Intent intent = new ViewMessagingIntentBuilder(ThreadDetailsActivity.this).build();
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) { }
                });
    }

    // Participants list

    private void setupParticipantsList() {
        mParticipants.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter changes do not alter its own size.
        mParticipants.setHasFixedSize(true);
        mAdapter = new ThreadParticipantsAdapter(this, mParticipantActionListener);
        // The group flag comes from the thread identifier, which covers all participants passed in
        // at creation.
        mAdapter.updateData(getParticipantList(mContactsMap), MessagingHelper.isGroupThread(mThreadIdentifier));
        mParticipants.setAdapter(mAdapter);
    }

    // Thread options

    private void setupThreadOptions() {
        // Checked once at setup, against the numbers present when the screen was created.
        if (MessagingHelper.isMaxParticipantsSizeReached(mContactsMap.keySet())) {
            mOptionAddPeopleToThread.setVisibility(View.GONE);
        } else {
            mOptionAddPeopleToThread.setVisibility(View.VISIBLE);
            mOptionAddPeopleToThread.setOnClickListener(this);
        }

        mOptionDeleteThread.setOnClickListener(this);
    }

    // Utils

    private List<ThreadParticipant> getParticipantList(Map<String, ContactModel> contactsMap) {
        // A null or empty map yields an empty list; otherwise the entries are ordered by
        // MessagingHelper.sortContactsMapByValue and each becomes a participant keyed by its
        // number, with a contact that may be null.
        List<ThreadParticipant> participants = new ArrayList<>();

        if (contactsMap != null && !contactsMap.isEmpty()) {
            List<Map.Entry<String, ContactModel>> entries = MessagingHelper.sortContactsMapByValue(contactsMap);
            for (Map.Entry<String, ContactModel> entry : entries) {
                participants.add(new ThreadParticipant(entry.getKey(), entry.getValue()));
            }
        }
        return participants;
    }

    private void requestContactInfo() {
        IContactsManager contactsManager = (IContactsManager)ServiceManager.getInstance().
                getManager("contacts");
        // The thread id and this activity's toString() go into the request id; the subscriber
        // rebuilds the same id to recognise the reply.
        contactsManager.searchContactsInAddressBookAndMessagingDidsAsync(
                MessagingHelper.generateRequestId(mThreadIdentifier.getId(), toString()), mContactsMap);
    }

    private void logScreenShown() {
        ILoggerManager loggerManager =
            (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MSG_THREAD_DETAILS);
    }

    private void logAddParticipant() {
        ILoggerManager loggerManager =
                (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_THREAD_DETAILS,
                CLTypes.GaAction.GA_MSG_ADD_PARTICIPANT_CLICK);
    }

    // Subscribers

    private class ContactUpdateSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onContactUpdEvent(ContactUpdEvent event) {
            // Any contact change triggers a fresh lookup instead of patching the map directly.
            requestContactInfo();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onContactGetMapEvent(final ContactGetMapEvent event) {
            String eventId = event.getId();
            // Must match the id built in requestContactInfo(), which uses the activity's toString()
            String expectedId = MessagingHelper.generateRequestId(mThreadIdentifier.getId(),
                    ThreadDetailsActivity.this.toString());
            if (expectedId.equals(eventId)) {
                Map<String, ContactModel> contactsMap = event.getContactModelMap();
                // Clear then putAll keeps the same map object, so the field and everything reading
                // it see the refreshed contacts.
                mContactsMap.clear();
                mContactsMap.putAll(contactsMap);
                // Guarded because the adapter is only assigned in setupParticipantsList.
                if (mAdapter != null) {
                    mAdapter.updateData(getParticipantList(mContactsMap),
                                        MessagingHelper.isGroupThread(mThreadIdentifier));
                }
            }
        }
    }

    // View messaging intent builder

    private static class ViewMessagingIntentBuilder {
        /**
         * A single Intent is mutated by each chained call, and build returns that same instance.
         */
        private Intent mIntent;

        ViewMessagingIntentBuilder(Context context) {
            mIntent = new Intent(context, HomeActivity.class);
            // Every messaging intent is addressed to HomeActivity with this action.
            mIntent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        }

        ViewMessagingIntentBuilder contacts(Map<String, ContactModel> contactsMap) {
            // Same key as ThreadActivity.EXTRA_NUMBERS_WITH_CONTACTS.
            mIntent.putExtra("contacts_with_numbers", Parcels.wrap(contactsMap));
            return this;
        }

        ViewMessagingIntentBuilder threadParticipant(ThreadParticipant participant) {
            Map<String, ContactModel> contactsForAddressee = new HashMap<>();
            // One-entry map; the contact value may be null if the participant has no contact.
            contactsForAddressee.put(participant.getRemoteNumber(), participant.getContact());
            return contacts(contactsForAddressee);
        }

        ViewMessagingIntentBuilder addPeopleMode() {
            // Same key as ThreadActivity.EXTRA_ADD_PEOPLE_MODE.
            mIntent.putExtra("add_people_mode", true);
            return this;
        }

        Intent build() {
            return mIntent;
        }
    }
}
