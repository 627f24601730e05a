/*
 * Shows a contact picker for starting a conversation: contacts with favorites are requested
 * asynchronously from the contacts manager, and the result arrives as an event bus event that
 * refills the list adapter. The hosting activity must implement OnNewConversationListener and
 * receives every pick. A contact with several numbers first goes through a destination dialog; any
 * other contact is reported with a null number. Fragment arguments choose group mode, which hides
 * the start-group row, and whether the confirm menu item is shown. The list reloads on start when
 * READ_CONTACTS is granted, when the permission is granted later, and on every contact update
 * event.
 */
package com.dortevik.mobile.ui.messaging;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.ContactsWithFavoritesReceivedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.MenuOptionView;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewConversationFragment extends AbsConversationFragment {
	
	/**
	 * Argument keys read by initFragmentArguments; both default to false when absent.
	 */
	public static final String EXTRA_GROUP_MODE = "extra_group_mode";
	public static final String EXTRA_CONFIRM_ENABLE = "extra_confirm_enable";
	
	private boolean mGroupMode;
	private boolean mConfirmEnabled;
	private OnNewConversationListener mNewConversationListener;
	private ListView mContactsList;
	private ContactPickerAdapter mAdapter;
	private MenuOptionView mStartGroupConversation;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement OnNewConversationListener, otherwise this cast throws
		// ClassCastException on attach.
		mNewConversationListener = (OnNewConversationListener) context;
	}

	@Override
	public void onDetach() {
		// Cleared before detaching, and every use of the listener checks for null, so clicks or
		// dialog results arriving after detach are ignored.
		mNewConversationListener = null;
		super.onDetach();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    
        // The subscription lasts from onCreate to onDestroy, so contact events that arrive while
        // the fragment is stopped still update the adapter. The isRegistered check prevents
        // EventBus from throwing on a second registration.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
	    if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_conversation, menu);
        MenuItem doneItem = menu.findItem(R.id.action_confirm);
        // The confirm action is shown only when the arguments enabled it.
        doneItem.setVisible(mConfirmEnabled);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the confirm item is handled here, and only while a listener is attached; every
		// other item falls through to the superclass.
		if (mNewConversationListener != null && id == R.id.action_confirm) {
			mNewConversationListener.onContactsConfirmed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_conversation, container, false);
        
        mContactsList = (ListView) view.findViewById(R.id.contacts_list);
        mContactsList.setEmptyView(view.findViewById(R.id.contacts_empty));
        
        mStartGroupConversation = (MenuOptionView) view.findViewById(R.id.start_group_conversation);
        mStartGroupConversation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mNewConversationListener != null) {
					mNewConversationListener.onStartGroupConversationPressed();
				}
			}
		});
        
        // Must run after mStartGroupConversation is looked up, because setupViewsForArguments
        // dereferences it.
        setupViewsForArguments();

        return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getLifecycleActivity();
        
        // Creates the adapter with an empty list. It has to exist before onStart triggers a load,
        // because the event handler writes straight into mAdapter.
        setupContactsListView(activity);

        // Asks for READ_CONTACTS if it is missing; the callback in checkContactsPermission loads
        // the list once the user allows it.
        checkContactsPermission(true);
        
        if (activity != null) {
        	Window window = activity.getWindow();
        	// Opens the soft keyboard on entry; touching a non-empty list hides it again.
        	window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
	
	@Override
    protected void dispatchArgumentsToViews() {
    	// Re-reads the arguments and then refreshes the group-row visibility, so new arguments
    	// take effect without recreating the view.
    	initFragmentArguments();
        setupViewsForArguments();
    }
	
	private void setupViewsForArguments() {
        // In group mode the start-group row is hidden.
        mStartGroupConversation.setVisibility(mGroupMode ? View.GONE : View.VISIBLE);
    }
	
	@Override
	public void onStart() {
	    super.onStart();
        // Only checks the permission, without prompting, so the list reloads each time the
        // fragment becomes visible while access is granted.
        int permissionStatus = checkContactsPermission(false);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
	        getSuggestionsList();
        }
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
		
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsWithFavoritesReceivedEvent(ContactsWithFavoritesReceivedEvent event) {
        // Replaces both the favorites section and the full contact list with the event's contents;
        // this runs on the main thread.
        mAdapter.updateItems(event.getFavoriteList(), event.getContactList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(ContactUpdEvent event) {
        // Any contact change triggers a full reload rather than an update to a single item.
        getSuggestionsList();
    }

	private void setupContactsListView(Context context) {
		mAdapter = new ContactPickerAdapter(context, new ArrayList<ContactModel>());
		mContactsList.setAdapter(mAdapter);
		mContactsList.setOnItemClickListener(mItemSelectedListener);
		mContactsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The keyboard is hidden only when the list has rows. Returning false leaves the
				// touch to the ListView, so scrolling and item clicks still work.
				ListView lv = (ListView)v;
				if (lv.getCount() > 0) {
					IBinder token = v.getWindowToken();
					Context context = v.getContext();
					SystemUtils.hideKeyboard(token, context);
				}
				return false;
			}
		});
	}
    
    private final AdapterView.OnItemClickListener mItemSelectedListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item, or a missing listener, makes the click do nothing.
            final ContactModel selectedContact = mAdapter.getItem(position);
            if (selectedContact != null && mNewConversationListener != null) {
                ArrayList<NumberModel> numbers = selectedContact.getNumbers();
                // For example, a contact with two numbers becomes a two-string array offered in a
                // dialog. A contact with one number, or none, goes straight to onContactSelected
                // with a null number.
                if (numbers.size() > 1) {
                    String[] items = new String[numbers.size()];
                    for (int i = 0; i < numbers.size(); i++) {
                        items[i] = numbers.get(i).getNumber();
                    }
                    AppCompatActivity activity = (AppCompatActivity)getLifecycleActivity();

                    MaterialDialogFragment.OnSingleItemSelectListener listener = new MaterialDialogFragment.OnSingleItemSelectListener() {

                        @Override
                        public void onSingleItemSelected(String selectedDestinationNumber) {
                            // Rechecked here because the dialog result can arrive after the
                            // fragment has detached.
                            if (mNewConversationListener != null) {
                                mNewConversationListener.onContactSelected(selectedDestinationNumber, selectedContact);
                            }
                        }
                    };
                    MessagingHelper.showSelectDestinationDialog(activity, items, listener);
                } else {
                    mNewConversationListener.onContactSelected(null, selectedContact);
                }
            }
        }
    };

	@Override
	protected void initFragmentArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// Missing keys yield false; if there are no arguments at all, both fields keep their
			// previous values.
			mGroupMode = args.getBoolean(EXTRA_GROUP_MODE, false);
			mConfirmEnabled = args.getBoolean(EXTRA_CONFIRM_ENABLE, false);
		}
	}
	
	private void getSuggestionsList() {
		// The manager is looked up by key on each call. Results come back through
		// onContactsWithFavoritesReceivedEvent, not through a return value.
		IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
		contactsManager.getAllContactsWithFavoritesAsync();
    }

    private int checkContactsPermission(boolean needToRequestPermission) {
        // The host must be a BaseActivity for this cast to succeed. Request code 0 is used, and
        // the returned status lets onStart decide whether to load.
        BaseActivity activity = (BaseActivity)getLifecycleActivity();
        PermissionsChecker permissionsChecker = activity.getPermissionsChecker();

        return permissionsChecker.checkSelfPermission(
                new String[] {Manifest.permission.READ_CONTACTS}
                , needToRequestPermission
                , 0
                , new PermissionsChecker.OnPermissionChanged() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, boolean isAllowed) {
                    if (isAllowed) {
                        getSuggestionsList();
                    }
                }
            }
        );
    }

	/**
	 * Host callback contract: adds the group-start and confirm actions to the contact selection
	 * callback.
	 */
	interface OnNewConversationListener extends ContactSelectListener {
		void onStartGroupConversationPressed();
		void onContactsConfirmed();
	}
}
