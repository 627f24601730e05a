/*
 * Hosts the conversation screen, whose content is driven by a ConversationNavigator state machine.
 * A ConversationController keeps the selected contacts and provides the navigator. The activity
 * acts as the navigator's ViewConfigurator, supplying titles and fragments. The launching intent
 * picks the first state only on a fresh start. When the controller reports a contact change, the
 * search container's chips are rebuilt and the navigator moves to a state that fits the new list.
 * Back presses walk the navigator's history and finish the activity once there is nothing left to
 * go back to.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.messaging.conversation.ConversationController;
import com.dortevik.mobile.ui.messaging.conversation.ConversationNavigator;
import com.dortevik.mobile.ui.messaging.conversation.state.AddPeopleState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationPreviewState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState;
import com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState;
import com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState;
import com.dortevik.mobile.ui.messaging.search.ISearchViewContainer;
import com.dortevik.mobile.ui.messaging.search.SearchViewContainer;
import com.dortevik.mobile.ui.messaging.search.chip.Chip;
import com.dortevik.mobile.ui.messaging.search.chip.ChipPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class ThreadActivity extends BaseActivity
        implements NewConversationFragment.OnNewConversationListener,
        ThreadMessagesFragment.OnThreadActionListener,
        SearchViewContainerListener,
        ConversationNavigator.ViewConfigurator,
        ConversationController.ContactsChangeListener{
    /**
     * Intent extra holding a Parceler-wrapped Map from phone number to ContactModel;
     * ThreadDetailsActivity writes the same literal key.
     */
    public static final String EXTRA_NUMBERS_WITH_CONTACTS = "contacts_with_numbers";
    /**
     * Boolean extra; when true together with a non-empty contacts map, the screen opens in
     * AddPeopleState instead of the conversation view.
     */
    public static final String EXTRA_ADD_PEOPLE_MODE = "add_people_mode";
    /**
     * Optional string extra; a non-null, non-empty value makes the conversation view state receive
     * true as its second argument.
     */
    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
    public static final String EXTRA_NOTIFICATION_BOX_ID = "notification_box_id";

    /**
     * Taken from the controller rather than built here, so the controller and this activity drive
     * the same navigator.
     */
    private ConversationNavigator mConversationNavigator;
    private ISearchViewContainer mSearchViewContainer;
    private ConversationController mConversationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thread);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The search container is created first because the controller takes it as a constructor
        // argument, and the navigator can only be read once the controller exists.
        ViewGroup searchRoot = findViewById(R.id.search_view_container);
        mSearchViewContainer = new SearchViewContainer(this, searchRoot, this);
        mConversationController = new ConversationController(this, this, mSearchViewContainer, this);
        mConversationNavigator = mConversationController.getNavigator();
        // On recreation the state comes back through onRestoreInstanceState instead; applying the
        // intent again would overwrite what was restored.
        if(savedInstanceState == null) {
            changeNavigatorStateBasedOnIntent(getIntent());
        }
    }

    private void changeNavigatorStateBasedOnIntent(Intent intent) {
        Parcelable contactsParcelable = intent.getParcelableExtra(EXTRA_NUMBERS_WITH_CONTACTS);
        // Unchecked cast; a null or empty result sends the screen to NewConversationState.
        Map<String, ContactModel> contacts = (Map<String, ContactModel>) Parcels.unwrap(contactsParcelable);
        boolean isAddPeopleMode = intent.getBooleanExtra(EXTRA_ADD_PEOPLE_MODE, false);
        String notificationType = intent.getStringExtra(EXTRA_NOTIFICATION_TYPE);

        // Example: one contact, no add-people flag and notification type "x" gives
        // ConversationViewState with args ("x", true); the same without a type gives (null,
        // false), since TextUtils.isEmpty is true for null and "".
        if(contacts != null && !contacts.isEmpty()) {
            if(isAddPeopleMode) {
                // In add-people mode the contacts travel only as state arguments; they are not
                // added to the controller here.
                mConversationNavigator.changeTo(AddPeopleState.class, AddPeopleState.getStateArgs(contacts));
            } else {
                // Contacts are handed to the controller before the state change, so they are in
                // place when ConversationViewState is entered.
                mConversationController.addContacts(contacts);
                mConversationNavigator.changeTo(ConversationViewState.class,
                        ConversationViewState.getStateArgs(notificationType, !TextUtils.isEmpty(notificationType)));
            }
        }
        else {
            mConversationNavigator.changeTo(NewConversationState.class, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchViewContainer.onResume();
    }

    @Override
    public void setupTitle(String title, String subTitle) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        }
    }

    @Override
    public void setupContent(final String fragmentTag, final Bundle stateArgs) {
        // A fragment already in the back stack is reused: it gets the new arguments, and the
        // options menu is invalidated so it is rebuilt for them.
        Fragment fragment = getFragmentFactory().findFragmentInBackStack(getSupportFragmentManager(), fragmentTag);
        if (fragment == null) {
            showFragment(fragmentTag, stateArgs, R.id.thread_fragment_container, false);
        } else {
            fragment.setArguments(stateArgs);
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The controller writes into the same bundle that onRestoreInstanceState later passes back
        // to it.
        mConversationController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it walks the navigator history
            // just like the hardware back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new ThreadFragmentFactory();
    }

    @Override
    public boolean onContactSelected(final String queryInput, final ContactModel contactModel) {
        // The return value is whatever the controller reports for this contact.
        return mConversationController.addContact(queryInput, contactModel);
    }

    // Conversation Controller listener

    @Override
    public void onContactsChanged(List<Pair<String, String>> contacts, boolean isExclusiveState) {
        // Chips are cleared and rebuilt from the full list rather than patched, so they always
        // mirror the controller's contacts; the navigator is updated only after that.
        mSearchViewContainer.clear(isExclusiveState);
        displayNumbersAsChips(contacts);
        updateNavigatorState(contacts);
    }

    private void displayNumbersAsChips(List<Pair<String, String>> contacts) {
        for (Pair<String, String> pair : contacts) {
            // Each pair becomes one chip, with first and second passed straight to the Chip
            // constructor.
            mSearchViewContainer.addChip(new Chip(pair.first,pair.second));
        }
    }

    /**
     * Cases, checked in order: no current state does nothing; an empty list while in preview
     * clears the history and returns to a new conversation; group or add-people states re-enter
     * themselves with null args; otherwise a non-empty list goes to preview. An empty list outside
     * preview leaves the state unchanged.
     */
    private void updateNavigatorState(List<Pair<String, String>> contacts) {
        ConversationState currentState = mConversationNavigator.getCurrentState();
        if(currentState == null){
            return;
        }
        boolean areContactsEmpty = contacts.isEmpty();

        if(isNoSelectedContactsInConversationPreview(currentState, areContactsEmpty)){
            mConversationNavigator.changeToExclusive(NewConversationState.class, null);
            return;
        }

        if (isMulticontactState(currentState)) {
            Class stateClass = currentState.getClass();
            mConversationNavigator.changeTo(stateClass, null);
        }
        else if (!areContactsEmpty) {
            // Example: from NewConversationState, adding a contact opens preview with argument
            // true; adding a second contact while already in preview passes false.
            boolean refreshThread = currentState.getClass() == ConversationPreviewState.class;
            mConversationNavigator.changeTo(ConversationPreviewState.class, ConversationPreviewState.getStateArgs(!refreshThread));
        }
    }

    private boolean isNoSelectedContactsInConversationPreview(ConversationState currentState,
                                                              boolean areContactsEmpty) {
        return areContactsEmpty
                && currentState.getClass() == ConversationPreviewState.class;
    }

    private boolean isMulticontactState(ConversationState currentState) {
        Class stateClass = currentState.getClass();
        return stateClass == NewGroupConversationState.class
                || stateClass == AddPeopleState.class;
    }

    @Override
    public void onStartGroupConversationPressed() {
        mConversationNavigator.changeTo(NewGroupConversationState.class, null);
    }

    @Override
    public void onContactsConfirmed() {
        // Entered exclusively with (null, true), so the contact-picking steps are not left behind
        // in the navigator history.
        mConversationNavigator.changeToExclusive(ConversationViewState.class,
                ConversationViewState.getStateArgs(null, true));
    }

    // Thread action listener
    @Override
    public void onMessageSent() {
        // After a send, the conversation view replaces the history, so back does not return to the
        // compose steps.
        mConversationNavigator.changeToExclusive(ConversationViewState.class, null);
    }

    @Override
    public void onDidsChanged() {
        // A change of numbers closes this screen outright.
        finish();
    }

    // end Thread action listener

    @Override
    public void onBackPressed() {
        // false means the navigator had no earlier state to return to.
        boolean fragmentStateChanged = mConversationNavigator.back();

        // handles hardware back key
        if(!fragmentStateChanged){
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super, so the controller restores its state once the framework has restored
        // the activity's own.
        mConversationController.onRestoreInstanceState(savedInstanceState);
    }

    // Search view container listener
    @Override
    public void onChipsRemoved(List<Chip> chips) {
        // Contacts are removed by number, the same key the controller's contacts map uses for
        // onShowPopup.
        List<String> numbers = new ArrayList<>();
        for (Chip c : chips) {
            numbers.add(c.getNumber());
        }
        mConversationController.removeContacts(numbers);
    }

    @Override
    public void onAddPeopleButtonClick() {
        mConversationNavigator.changeTo(AddPeopleState.class, null);
    }

    @Override
    public void onShowPopup(Chip chip, ChipPopup chipPopup) {
        // With no map, the popup is not shown; with a map but no entry for the chip's number, it
        // is shown with a null contact.
        Map<String, ContactModel> contacts = mConversationController.getContacts();
        if (contacts != null) {
            chipPopup.setContact(contacts.get(chip.getNumber()));
            chipPopup.show();
        }
    }
}
