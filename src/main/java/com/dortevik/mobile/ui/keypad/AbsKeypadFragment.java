/*
 * Dial pad screen where pad keys become synthetic key events on the digits field. The field's
 * formatting watcher strips the text to dialable characters and asks the subclass for a contact
 * search whenever that stripped number changes. Results arrive asynchronously on the event bus,
 * tagged with a request code, and fill a contact list. Tapping a contact or the floating button
 * places a call through the call helper. The dial pad slides away when the list scrolls and comes
 * back when the field is touched or emptied. The event bus registration made in onCreateView is
 * undone in onDestroyView.
 */
package com.dortevik.mobile.ui.keypad;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.events.CallDisconnectedEvent;
import com.dortevik.android.asl.events.ContactGetListEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.GsmCallEvent;
import com.dortevik.android.asl.events.OomaCallStartedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.contacts.BaseContactsAdapter;
import com.dortevik.mobile.ui.contacts.ContactsWithNumbersAdapter;
import com.dortevik.mobile.ui.dialpad.DialpadKeyButton;
import com.dortevik.mobile.ui.dialpad.DialpadView;
import com.dortevik.mobile.ui.dialpad.DigitsEditText;
import com.dortevik.mobile.ui.fab.FabControllerHolder;
import com.dortevik.mobile.ui.fab.FabType;
import com.dortevik.mobile.ui.fab.IFabClickListener;
import com.dortevik.mobile.ui.fab.IFabController;
import com.dortevik.mobile.utilities.CallHelper;
import com.dortevik.mobile.utilities.DialingFeedback;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keypad fragment class in which users can dial any phone numbers manually.
 */
public abstract class AbsKeypadFragment
        extends BaseFragment
        implements DialpadView.OnDialKeyListener, View.OnClickListener,
        View.OnLongClickListener, AbsListView.OnScrollListener, IFabClickListener {

    /**
     * Request code passed with contact searches; onContactGetListEvent ignores results carrying
     * any other code.
     */
    protected static final int GET_CONTACTS_REQUEST_CODE = 2;

    /**
     * Set only when the host activity holds a floating button controller, and null otherwise.
     */
    @Nullable
    private IFabController mFabController;

    // Views.
    private ListView mContactListView;
    private DialpadView mDialpad;
    private DigitsEditText mDialedDigits;
    private LinearLayout mLayoutToAnimate;
    private ImageButton mAddContactBtn;

    /**
     * Last searched number, stripped to digits, +, # and *. It is null when the field is empty,
     * and subclasses pass it as the search filter.
     */
    protected String mCurrentNumber;

    private ArrayList<ContactModel> mContactsList;

    private BaseContactsAdapter mAdapter;

    private DialingFeedback mDialFeedback;

    private PhoneNumberFormattingTextWatcher mOnTextChangeListener;

    /**
     * Set by the call-started event and cleared by the disconnect event. When it is set, the typed
     * digits are cleared as instance state is saved.
     */
    private boolean mIsActiveCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_keypad, container, false);

        mLayoutToAnimate = view.findViewById(R.id.layout_to_animate);

        mDialpad = view.findViewById(R.id.dialpad);
        mDialpad.setOnDialKeyListener(this);

        mDialedDigits = view.findViewById(R.id.number_txt);
        mDialedDigits.setOnClickListener(this);

        mDialedDigits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                animateDialpad(true);
                // Returning false lets the edit text still handle the touch as usual, for example
                // cursor placement and the click listener.
                return false;
            }
        });
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configurationModel = configurationManager.getConfiguration();

        mOnTextChangeListener = new PhoneNumberFormattingTextWatcher(
                configurationModel.getDialplan(),
                getResources().getInteger(R.integer.edit_text_number_max_length), false) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Formatting is removed before the comparison: "(555) 123-4567" becomes
                // "5551234567", so reformatting alone does not start a new search.
                String number = editable.toString().replaceAll("[^+#*0-9]", "");

                if (number.length() > 0) {
                    // Searching only when the stripped number changes avoids repeating an async
                    // query for the same digits.
                    if (!number.equals(mCurrentNumber)) {
                        mCurrentNumber = number;
                        searchContactsByFilter();
                    }
                    mContactListView.setVisibility(View.VISIBLE);
                    mAddContactBtn.setVisibility(View.VISIBLE);
                } else {
                    // Empty field: hide the cursor, the add button and the list, forget the
                    // number, and bring the dial pad back.
                    mDialedDigits.setCursorVisible(false);
                    mAddContactBtn.setVisibility(View.INVISIBLE);
                    mCurrentNumber = null;
                    mContactListView.setVisibility(View.INVISIBLE);
                    animateDialpad(true);
                }

                mDialedDigits.invalidate();
            }
        };
        mDialedDigits.addTextChangedListener(mOnTextChangeListener);

        // The adapter starts from the current list field; filtered results are pushed into it
        // later with setData.
        mAdapter = new ContactsWithNumbersAdapter(getActivity(), mContactsList);

        mContactListView = view.findViewById(R.id.contacts_list_view);
        mContactListView.setAdapter(mAdapter);
        mContactListView.setOnScrollListener(this);

        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactModel model = mAdapter.getItem(position);
                // Only the first number of the tapped contact is dialled.
                makeCall(model.getNumbers().get(0).getNumber());
                trackCallFromKeypadEvent();
            }
        });

        Resources resources = getResources();
        // The list's bottom margin is the sum of the digits text height, the divider height and
        // the dial pad's top padding.
        int marginPx = resources.getDimensionPixelSize(R.dimen.dialer_text_height)
                + resources.getDimensionPixelSize(R.dimen.details_contact_divider_height)
                + resources.getDimensionPixelSize(R.dimen.dialer_dialpad_padding_top);

        ((ViewGroup.MarginLayoutParams) mContactListView.getLayoutParams()).setMargins(0, 0, 0,
                marginPx);

        DialpadKeyButton zeroButton = mDialpad.findViewById(R.id.zero);
        // A long press on zero inserts a plus sign; see onLongClick.
        zeroButton.setOnLongClickListener(this);

        ImageButton clearButton = view.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        // A tap on the clear button deletes one character, and a long press clears the whole
        // field.
        clearButton.setOnLongClickListener(this);

        // Add button, to create a new contact
        mAddContactBtn = view.findViewById(R.id.add_contact);
        mAddContactBtn.setOnClickListener(this);

        EventBus eventBus = ServiceManager.getInstance().getEventBus();

        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // After a call has started, the typed digits are cleared and the flag is reset before
        // state is saved, so the number is not restored.
        if (mIsActiveCall) {
            mDialedDigits.setText("");
            mIsActiveCall = false;
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle(getString(R.string.keypad));

        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_DIALPAD);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending dial-action number is applied first, so the search below uses it.
        processNumberFromDialAction();

        // Rebuilds mCurrentNumber and the search results from the visible text; empty text skips
        // the search.
        String number = mDialedDigits.getText().toString().replaceAll("[^+#*0-9]", "");

        if (!TextUtils.isEmpty(number)) {
            mCurrentNumber = number;
            searchContactsByFilter();
        }
    }

    private void processNumberFromDialAction() {
        Activity activity = getActivity();

        IPreferenceManager preferencesManager =
                (IPreferenceManager) ServiceManager.getInstance()
                        .getManager("preference");

        String dialActionNumber = preferencesManager
                .getString("dial_action", "");

        // The stored number is applied only while the activity is alive and not finishing. The key
        // is then removed so it is used once; otherwise it stays stored for a later resume.
        if (!TextUtils.isEmpty(dialActionNumber) && activity != null && !activity.isFinishing()) {
            mDialedDigits.setText(dialActionNumber);

            Editable text = mDialedDigits.getText();
            // Places the cursor at the end of the inserted number.
            Selection.setSelection(text, text.length());

            preferencesManager
                .removeKey("dial_action");
        }
    }

    /**
     * search contacts by filter condition
     */
    protected abstract void searchContactsByFilter();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactGetListEvent(ContactGetListEvent event) {

        ArrayList<ContactModel> contacts = event.getContactModelList();

        int requestCode = event.getRequestCode();

        // Only filtered, non-null results carrying this fragment's request code replace the list;
        // any other result leaves it unchanged.
        if (requestCode == GET_CONTACTS_REQUEST_CODE && contacts != null) {
            if (event.isFiltered()) {
                mContactsList = contacts;
                mAdapter.setData(contacts);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(ContactUpdEvent event) {
        // Any contact change reruns the search with the current number, which can be null when the
        // field is empty.
        searchContactsByFilter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOomaCallStartedEvent(OomaCallStartedEvent event) {
        mIsActiveCall = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOomaCallEndEvent(CallDisconnectedEvent event) {
        mIsActiveCall = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGsmCallEvent(GsmCallEvent event) {

        // After a GSM call is accepted, an emergency number left in the field is cleared.
        if (event.getGsmCallState() == GsmCallEvent.GsmCallState.ACCEPTED) {

            if (ContactUtils.isEmergencyNumber(mDialedDigits.getText().toString())) {
                mDialedDigits.setText("");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        // The feedback object is created once and reused if the fragment is re-attached; resume
        // here pairs with pause in onDetach.
        if (mDialFeedback == null) {
            mDialFeedback = new DialingFeedback(activity, false);
        }

        mDialFeedback.resume();

        if (activity instanceof FabControllerHolder) {
            mFabController = ((FabControllerHolder) activity).getFabController();
            // Registered under the keypad type; onDestroyView unregisters that type.
            mFabController.registerFabClickListener(FabType.KEYPAD, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus eventBus = ServiceManager.getInstance().getEventBus();

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        if (mFabController != null) {
            mFabController.unregisterFabClickListener(FabType.KEYPAD);
        }

        mDialedDigits.removeTextChangedListener(mOnTextChangeListener);
    }


    @Override
    public void fabClick() {

        // With an empty field the button recalls the last called number from preferences instead
        // of calling. With text in the field it calls that text as shown, formatting included.
        if (TextUtils.isEmpty(mDialedDigits.getText().toString())) {

            IPreferenceManager preferenceManager =
                    (IPreferenceManager) ServiceManager.getInstance()
                            .getManager("preference");

            String number = preferenceManager.getString("last_called_number", "");
            if (!TextUtils.isEmpty(number)) {
                mDialedDigits.setText(number);
                moveCursorToLastNonSeparator();
            }
        } else {
            // Send user to the call screen with dialed number;
            makeCall(mDialedDigits.getText().toString());
            trackCallFromKeypadEvent();
        }

    }

    private void trackCallFromKeypadEvent() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIEvent(
                CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_KEYPAD_SCREEN);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mDialFeedback != null) {
            mDialFeedback.pause();
        }
    }

    @Override
    public void onTrigger(int keyIndex, int toneId) {
        keyPressed(keyIndex);
        // Feedback is played after the key has been fed to the field.
        mDialFeedback.giveFeedback(toneId);
    }

    private void keyPressed(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // A synthetic key-down sent to the edit text inserts or deletes at the cursor like a
        // hardware key, so the text goes through the formatting watcher.
        mDialedDigits.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.number_txt) {
            mDialedDigits.setCursorVisible(true);
        } else if (id == R.id.clear_btn) {
            // With the cursor hidden, delete works at the end of the number, before any trailing
            // space.
            if (!mDialedDigits.isCursorVisible()) {
                moveCursorToLastNonSeparator();
            }
            keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (id == R.id.add_contact) {
            onAddToContactsClicked();
        }
    }

    private void onAddToContactsClicked(){
        FragmentActivity activity = getActivity();

        ContactUtils.addToContacts(((BaseActivity) activity).getPermissionsChecker(), activity,
                mDialedDigits.getText().toString(), getString(R.string.error_no_contacts_app));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state, including becoming idle, hides the dial pad.
        animateDialpad(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void animateDialpad(boolean show) {

        if (show) {
            mLayoutToAnimate.animate().translationY(0);
            mDialpad.setVisibility(View.VISIBLE);
        } else {
            // Hides only while the layout sits at y 0, so repeated scroll callbacks do not restart
            // the slide.
            if (mLayoutToAnimate.getY() == 0) {
                // The slide distance is the dial pad height minus its top and bottom padding.
                mLayoutToAnimate.animate().translationY(mDialpad.getHeight()
                        - mDialpad.getPaddingTop()
                        - mDialpad.getPaddingBottom());
                mDialpad.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {

        int id = view.getId();
        if (id == R.id.zero) {
            // If a plus sign is already present, the long press is left unhandled, so the field
            // holds at most one plus sign.
            if(mDialedDigits.getText().toString().contains("+")) {
                return false;
            }

            // Plays feedback, then inserts '+' through a synthetic key event.
            mDialFeedback.giveFeedback(0);
            keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (id == R.id.clear_btn) {
            mDialedDigits.setText("");
            return true;
        }
        return false;
    }

    /**
     * Gets the last called number from the call logs and put them in the dialed digits.
     */
    private void getLastCalledNumber() {

        ICallLogsManager callLogsManager =
                (ICallLogsManager) ServiceManager.getInstance()
                        .getManager("calllogs");

        List<CallLogItemModel> list =
                callLogsManager.getCallLogsFromCache(ICallLogsManager.CallLogType.MOBILE,
                        "outgoing");

        String remoteNumber = null;
        if (list != null && !list.isEmpty()) {
            remoteNumber = list.get(0).getRemoteNumber();
        }

        if (remoteNumber == null) {
            Toast.makeText(getActivity(), R.string.call_log_empty, Toast.LENGTH_SHORT)
                    .show();
        } else {
            mDialedDigits.setText(remoteNumber);
            moveCursorToLastNonSeparator();
        }
    }

    private void makeCall(String number) {
        CallHelper.getInstance().makeCall((AppCompatActivity) getActivity(), number);
    }

    /**
     * Move cursor to the last position, non separator
     */
    private void moveCursorToLastNonSeparator() {
        String number = mDialedDigits.getText().toString();

        if (number.isEmpty()) {
            return;
        }

        // Only one trailing space is skipped: "555 " (length 4) puts the cursor at 3, while "5551"
        // puts it at 4.
        String symbolsToIgnore = " ";
        int cursorPosition = number.length();

        int lastSymbolIndex = cursorPosition - 1;
        if (number.charAt(lastSymbolIndex) == symbolsToIgnore.charAt(0)) {
            cursorPosition = lastSymbolIndex;
        }
        // A field holding a single space gives position 0, and the selection is then left as it
        // is.
        if (cursorPosition > 0) {
            mDialedDigits.setSelection(cursorPosition);
        }
    }
}
