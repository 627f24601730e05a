/*
 * Keeps a stack of conversation screen states, top first, and updates the visible content, title
 * and contact chips whenever the top changes. changeTo pushes a new state or replaces one of the
 * same class, changeToExclusive discards the whole stack, and back pops the top. Each of these
 * calls onFinish, onCancel or onCreate on the affected states, passing the controller. New states
 * are built by createState through the factory, using the provider's current contacts and optional
 * bundle extras. The stack is saved into a bundle and restored from it through Parceler.
 */
package com.dortevik.mobile.ui.messaging.conversation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.ui.chat.TitleConfigurator;
import com.dortevik.mobile.ui.messaging.conversation.state.AddPeopleState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationPreviewState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationState;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationStateFactory;
import com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState;
import com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState;
import com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState;
import com.dortevik.mobile.ui.messaging.search.ISearchViewContainer;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;

import org.parceler.ParcelPropertyConverter;
import org.parceler.Parcels;
import org.parceler.converter.LinkedListParcelConverter;

public class ConversationNavigator {

    private static final String BUNDLE_PARAM_NAVIGATOR_STATES = "ConversationNavigatorState";

    /**
     * The head of the deque is the current state. The converter applies when Parceler serializes
     * this field, and it parcels each element separately.
     */
    @ParcelPropertyConverter(StatesListConverter.class)
    private final Deque<ConversationState> mStates;
    private final Context mContext;
    private final ISearchViewContainer mSearchViewContainer;
    private final ConversationStateFactory mFactory;
    private final ViewConfigurator mConfigurator;
    private final ContactsProvider mContactsProvider;
    /**
     * When built by ConversationController, this is the same object as mContactsProvider; it is
     * passed into the state lifecycle callbacks.
     */
    private final ConversationController mController;

    public interface ViewConfigurator extends TitleConfigurator {
        void setupContent(String tag, Bundle arguments);
    }


    ConversationNavigator(Context context, ISearchViewContainer searchViewContainer, ConversationStateFactory factory, ViewConfigurator viewConfigurator, ContactsProvider contactsProvider, ConversationController controller) {
        mStates = new LinkedList<>();
        mContext = context;
        mSearchViewContainer = searchViewContainer;
        mFactory = factory;
        mConfigurator = viewConfigurator;
        mContactsProvider = contactsProvider;
        mController = controller;

    }

    public void changeTo(Class<? extends ConversationState> stateClass, Bundle bundle) {
        changeToInternal(stateClass, bundle, false);
    }

    public void changeToExclusive(Class<? extends ConversationState> stateClass, Bundle bundle) {
        changeToInternal(stateClass, bundle, true);
    }

    /**
     * There are three cases. Exclusive empties the stack and finishes the old top. The same class
     * as the top replaces it without finishing it and without onCreate. Any other class is pushed
     * above the old top, which is finished but stays in the stack so back can return to it.
     * Example: from [NewConversation], changeTo(AddPeople) finishes NewConversation, leaves
     * [AddPeople, NewConversation] and calls onCreate on AddPeople.
     */
    private void changeToInternal(Class<? extends ConversationState> stateClass, Bundle bundle, boolean exclusive) {
        //get current state
        ConversationState oldState = getCurrentState();
        //current & stateClass equals
        boolean sameState = oldState != null && oldState.getClass() == stateClass;
        //old state existed and has to be finished
        boolean needFinishOldState = oldState != null && (exclusive || !sameState);
        //is created new state
        boolean isNewState = false;
        if (exclusive) {
            //if exclusive - remove all old states
            mStates.clear();
            isNewState = true;
        } else if (sameState) {
            //replace the same state on top without creating it again
            mStates.pop();
        } else {
            isNewState = true;
        }
        if (needFinishOldState) {
            //finish old state
            finishState(oldState);
        }
        //create new state
        ConversationState newState = createState(stateClass, bundle, oldState);
        //add top of stack
        mStates.addFirst(newState);
        //apply state
        applyState(newState, isNewState);
    }

    /**
     * contactsToHandle reflects whether the provider's map is non-empty at this moment. Only the
     * group and add-people states receive that flag; the view and preview states get the map
     * itself. Any class other than the five handled here throws IllegalArgumentException.
     */
    private ConversationState createState(Class<? extends ConversationState> selectedState, Bundle bundle, ConversationState previousState) {
        Map<String, ContactModel> contacts = mContactsProvider.getContacts();
        boolean contactsToHandle = !contacts.isEmpty();
        ConversationState state;
        if (selectedState == NewGroupConversationState.class) {
            //create group conversation
            state = mFactory.newGroupConversation(contactsToHandle);
        } else if (selectedState == NewConversationState.class) {
            //create new conversation
            state = mFactory.newConversation();

        } else if (selectedState == AddPeopleState.class) {
            //create add peoples state
            Map<String, ContactModel> fixedPeoples = null;
            // Fixed contacts come from the bundle's contacts_with_numbers entry first. When that
            // is absent, they fall back to the previous state's fixed contacts.
            if (bundle != null) {
                fixedPeoples = Parcels.unwrap(bundle.getParcelable("contacts_with_numbers"));
            }
            if (fixedPeoples == null && previousState != null) {
                fixedPeoples = previousState.getFixedContacts();
            }
            state = mFactory.addPeople(contactsToHandle, fixedPeoples);
        } else if (selectedState == ConversationViewState.class) {
            String messageNotificationGuid = null;
            boolean needShowKeyboard = false;
            // Without a bundle, the view state gets no notification value and no keyboard request.
            if (bundle != null) {
                messageNotificationGuid = bundle.getString("notification_type", null);
                needShowKeyboard = bundle.getBoolean("extra_request_msg_focus", false);
            }
            //create conversation view
            state = mFactory.conversationView(contacts, messageNotificationGuid, needShowKeyboard);
        } else if (selectedState == ConversationPreviewState.class) {
            boolean needShowKeyboard = bundle != null && bundle.getBoolean("extra_request_msg_focus", false);
            //create message preview
            state = mFactory.conversationPreview(contacts, needShowKeyboard);
        } else {
            //throw exception
            throw new IllegalArgumentException("Instantiation process is not defined for " + selectedState.getSimpleName());
        }
        return state;
    }

    /**
     * onFinish is used when a state is left by moving forward; onCancel, below, is used when back
     * pops it.
     */
    private void finishState(ConversationState state) {
        state.onFinish(mController);
    }

    private void cancelState(ConversationState state) {
        state.onCancel(mController);
    }

    public ConversationState getCurrentState() {
        return mStates.peekFirst();
    }

    /**
     * Always keeps at least one state: with zero or one entries it returns false and changes
     * nothing. Otherwise the top is popped and cancelled, and the state underneath, which was
     * finished when it was covered, is applied again with onCreate.
     */
    public boolean back() {
        if (mStates.size() <= 1) {
            //can't go anywhere
            return false;
        }
        //get first state
        ConversationState oldState = mStates.pop();
        //then cancel this state
        cancelState(oldState);
        ConversationState newState = getCurrentState();
        if (newState != null) {
            //setup new state
            applyState(newState, true);
        }
        return true;

    }

    /**
     * Content and title are set before onCreate, and the contact view is set up last, only when a
     * search container exists. create is false for a same-class replacement and after restore, so
     * those states skip onCreate.
     */
    private void applyState(ConversationState state, boolean create) {
        mConfigurator.setupContent(state.getFragmentTag(), state.getFragmentArgs());
        mConfigurator.setupTitle(state.getTitle(mContext), null);
        if (create) {
            state.onCreate(mController);
        }
        if (mSearchViewContainer != null) {
            //set up state view
            state.setupContactsView(mSearchViewContainer);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        // Wraps the whole deque so that its top-first order is kept for restore.
        bundle.putParcelable(BUNDLE_PARAM_NAVIGATOR_STATES, Parcels.wrap(mStates));
    }

    /**
     * Replaces the current stack with the saved one. With nothing saved, the stack ends empty and
     * no view is set up. Otherwise the top state is applied again without onCreate.
     */
    public void onRestoreInstanceState(Bundle bundle) {
        Deque<ConversationState> savedStates = Parcels.unwrap(bundle.getParcelable(BUNDLE_PARAM_NAVIGATOR_STATES));
        mStates.clear();
        if (savedStates != null) {
            mStates.addAll(savedStates);
        }
        if (!mStates.isEmpty()) {
            applyState(getCurrentState(), false);
        }
    }

    /**
     * Writes each state as its own Parceler-wrapped Parcelable and reads it back using
     * ConversationState's class loader.
     */
    private static class StatesListConverter extends LinkedListParcelConverter<ConversationState> {

        @Override
        public void itemToParcel(ConversationState item, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(item), 0);
        }

        @Override
        public ConversationState itemFromParcel(Parcel parcel) {
            return Parcels.unwrap(parcel.readParcelable(ConversationState.class.getClassLoader()));
        }
    }
}
