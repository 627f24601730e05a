/*
 * Shows a searchable, permission-aware list of contacts, using a mode taken from the fragment
 * arguments. onCreateView builds the list, adapter, search view and a
 * ContactsPermissionAwareContent delegate. On each start, the delegate either requests content,
 * which runs searchContactsByFilter with mCurFilter, or shows the permission view. The contacts
 * manager answers asynchronously over the EventBus: onContactGetListEvent hands the accepted list
 * to the adapter, and ContactUpdEvent re-runs the current query. Each search text change updates
 * mCurFilter and queries again. The host must be a BaseActivity that implements
 * OnContactClickListener, and if it holds a FAB controller the fragment becomes its contacts FAB
 * listener.
 */
package com.dortevik.mobile.ui.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.events.ContactGetListEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.ContactsPermissionAwareContent;
import com.dortevik.mobile.ui.ContactsPermissionAwareContentImpl;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.fab.FabControllerHolder;
import com.dortevik.mobile.ui.fab.FabType;
import com.dortevik.mobile.ui.fab.IFabClickListener;
import com.dortevik.mobile.ui.fab.IFabController;
import com.dortevik.mobile.utilities.SystemUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsContactsFragment extends BaseFragment implements SearchView.OnQueryTextListener, IFabClickListener {
	public static final String CONTACT_BUNDLE_ARGS = "contact_bundle_args";
	public static final String CONTACT_EXTRA = "contact_extra";
	public static final String CONTACT_CALLLOGS = "contact_call_logs";
	private static final String SEARCH_QUERY = "search_query";
	/**
	 * Tag sent with every query from searchContactsByFilter, so onContactGetListEvent can tell its
	 * own results apart from answers to other requests.
	 */
	private static final int GET_CONTACTS_REQUEST_CODE = 1;

	public enum CONTACT_MODE {
		HOME, FAVOURITES, PROFILE, BLACKLIST
	}

	protected ContactsPermissionAwareContent permissionAwareContentDelegate;
	protected KeyboardStateLayout mRootView;
	/**
	 * Read from the arguments in onCreate; getScreenTitle picks the title from it.
	 */
	protected CONTACT_MODE mCurrScreen;
	protected ContactsAdapter mAdapter;
	/**
	 * Starts as the list the adapter was built with and is replaced by each accepted result list.
	 */
	protected ArrayList<ContactModel> mContacts;
	protected ListView mContactsList;
	/**
	 * Null means no filter, because onQueryTextChange stores null for empty text; saved across
	 * recreation under SEARCH_QUERY.
	 */
	protected String mCurFilter;
	protected SearchView mSearchView;
	protected OnContactClickListener mOnContactClickListener;
	protected View mRequestPermissionView;
	protected ImageView mEmptyView;

	private IFabController mFabController;

	public interface OnContactClickListener {
		void onContactClick(ContactModel user);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mCurrScreen = (CONTACT_MODE) bundle.getSerializable(CONTACT_BUNDLE_ARGS);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Restores the query that onSaveInstanceState stored; if the key is absent, this gives
		// null, meaning no filter.
		if (savedInstanceState != null) {
			mCurFilter = savedInstanceState.getString(SEARCH_QUERY);
		}

		FragmentActivity activity = getActivity();
		// Registration happens only when the host provides a FAB controller; otherwise
		// mFabController stays null, and showFabAction and onDestroyView skip it.
		if (activity instanceof FabControllerHolder) {
			mFabController = ((FabControllerHolder) activity).getFabController();
			mFabController.registerFabClickListener(FabType.CONTACTS, this);
		}
		// The host activity must implement OnContactClickListener, or this cast throws
		// ClassCastException; list item clicks are forwarded to it.
		mOnContactClickListener = (OnContactClickListener) activity;

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(getScreenTitle());

		// With no permissions checker, nothing is requested, so the list stays empty until a later
		// start.
		PermissionsChecker permissionsChecker = ((BaseActivity) getActivity()).getPermissionsChecker();
		if (permissionsChecker != null) {
			permissionAwareContentDelegate.eitherRequestContentOrShowPermissionView(permissionsChecker);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		PermissionsChecker permissionsChecker = ((BaseActivity) getActivity()).getPermissionsChecker();
		if (permissionsChecker != null) {
			// Re-checks the permission on every resume, so the views match a grant or denial made
			// while the screen was away.
			permissionAwareContentDelegate.updateViewsIfNeeded(permissionsChecker);
		}
	}

	protected String getScreenTitle() {
		// PROFILE and any other mode fall to the default and get an empty title.
		switch (mCurrScreen) {
			case HOME:
				return getString(R.string.contacts);
			case FAVOURITES:
				return getString(R.string.favorites_add_contact);
			case BLACKLIST:
				return getString(R.string.blacklist_choose_contact);
			default:
				return "";
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The keyboard belongs to the search view's window, so its token is used to close it when
		// the screen stops.
		SystemUtils.hideKeyboard(mSearchView.getWindowToken(), getActivity());
	}

	protected int menuToInflate() {
		return R.menu.menu_contact;
	}

	@Override
	public void fabClick() {
		FragmentActivity activity = getActivity();
		// The FAB hands the host's permissions checker and the no-contacts-app error text to
		// ContactUtils.addToContacts, with null as the third argument.
		ContactUtils.addToContacts(((BaseActivity) activity).getPermissionsChecker(), activity, null, getString(R.string.error_no_contacts_app));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a non-null filter is stored, so a cleared search restores as null.
		if (mCurFilter != null) {
			outState.putString(SEARCH_QUERY, mCurFilter);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root must be a KeyboardStateLayout, or this cast fails.
		mRootView = (KeyboardStateLayout) inflater.inflate(R.layout.fragment_contact, container, false);
		// The adapter starts with this same empty list; results arrive later through
		// onContactGetListEvent and setData.
		mContacts = new ArrayList<>();

		mAdapter = new ContactsAdapter(getActivity(), mContacts);
		mContactsList = (ListView) mRootView.findViewById(R.id.personal_contacts_list_view);
		setupContactsListView();

		// The SearchView is created in code, not taken from a menu; attachSearchViewToMenu later
		// places it into a menu item.
		mSearchView = new SearchView(getActivity());
		setupSearchView(mSearchView);

		mRequestPermissionView = mRootView.findViewById(R.id.personal_contacts_no_permissions_view);
		mEmptyView = mRootView.findViewById(R.id.personal_contacts_empty);

		// The delegate switches between the list, the empty image and the permission view, and
		// calls back through the three actions wired below.
		permissionAwareContentDelegate = new ContactsPermissionAwareContentImpl.Builder()
				.emptyView(mEmptyView)
				.contentView(mContactsList)
				.requestPermissionView(mRequestPermissionView)
				.emptyViewEnabledAction(enabled -> {
							// The ListView shows mEmptyView for an empty list only while the
							// delegate enables it; otherwise an empty list shows nothing.
							if (enabled) {
								mContactsList.setEmptyView(mEmptyView);
							} else {
								mContactsList.setEmptyView(null);
							}
							return Unit.INSTANCE;
						}
				)
				.showFabAction(() -> {
							if (mFabController != null) {
								mFabController.prepareFab(FabType.CONTACTS);
							}
							return Unit.INSTANCE;
						}
				)
				.requestContentAction(() -> {
							searchContactsByFilter(mCurFilter);
							return Unit.INSTANCE;
						}
				)
				.build();

		// Registration is paired with the unregister in onDestroyView; the isRegistered check is
		// needed because EventBus throws when a subscriber registers twice.
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mFabController != null) {
			mFabController.unregisterFabClickListener(FabType.CONTACTS);
		}

		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContactGetListEvent(ContactGetListEvent event) {
		ArrayList<ContactModel> contactModelList = event.getContactModelList();
		int requestCode = event.getRequestCode();

		// Results are accepted for this request code or for -1, and a null list is ignored. An
		// unfiltered result is dropped while a filter is active: with mCurFilter "an", an event
		// whose isFiltered() is false leaves the search results in place.
		if ((requestCode == GET_CONTACTS_REQUEST_CODE || requestCode == -1)
				&& contactModelList != null && (event.isFiltered() || TextUtils.isEmpty(mCurFilter))) {
			mContacts = contactModelList;
			mAdapter.setData(contactModelList);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContactUpdEvent(ContactUpdEvent event) {
		// Any contact change re-runs the query with the current filter, so the list reflects the
		// update.
		searchContactsByFilter(mCurFilter);
	}


	protected void attachSearchViewToMenu(Menu menu, SearchView searchView) {
		if (mSearchView != null) {
			MenuItem item = menu.findItem(R.id.search_view);
			// Uses the menu's search_view item if there is one; otherwise it adds an item titled
			// with the platform search string.
			if (item == null) {
				item = menu.add(getString(android.R.string.search_go));
			}
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setActionView(searchView);
			// A restored filter opens the search field and submits the query. That fires
			// onQueryTextChange, which searches again, and onQueryTextSubmit, which clears focus.
			if (!TextUtils.isEmpty(mCurFilter)) {
				mSearchView.setIconified(false);
				mSearchView.setQuery(mCurFilter, true);
			}
		}
	}

	protected void setupSearchView(SearchView searchView) {
		// Submit is false, so this only fills the text; the listener is attached only at the end
		// of this method.
		searchView.setQuery(mCurFilter, false);
		searchView.setQueryHint(getString(R.string.search_hint));

		// search_src_text is the appcompat id of the SearchView's text field, which gets the hint
		// and text colors.
		SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		searchAutoComplete.setHintTextColor(requireActivity().getColor(R.color.dark_grey_text));
		searchAutoComplete.setTextColor(requireActivity().getColor(R.color.common_text_color));

		// Sets TextView's private cursor drawable field through reflection; if the field is
		// missing or not accessible, the error is logged and the default cursor stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(searchAutoComplete, R.drawable.shape_search_cursor);
		} catch (Exception e) {
			ASLog.e("Can't set custom cursor color for SearchView");
		}

		searchView.setOnQueryTextListener(this);
	}

	/**
	 * Reapplies the given iconified state and resubmits mCurFilter, which in turn runs a new
	 * search through the listener.
	 */
	protected void setCurPropertiesToSeacrhView(boolean isIconified) {
		mSearchView.setIconified(isIconified);
		mSearchView.setQuery(mCurFilter, true);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text becomes null, so clearing the field queries with no filter and saving state
		// stores nothing.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		mCurFilter = newFilter;
		searchContactsByFilter(newFilter);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Searching already happens on each change, so submit only drops focus; returning true
		// marks the event as handled.
		mSearchView.clearFocus();
		return true;
	}

	protected void searchContactsByFilter(String filter) {
		// The manager is looked up by the "contacts" key. The query runs asynchronously and is
		// sorted by the alphabet sort key, the order ContactsAdapter's section headers are built
		// from.
		IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
		contactsManager.getFilteredContactsAsync(
				filter,
				new ICommonContactsManager.FilterConditions(
						false,
						true,
						true,
						false,
						false,
						true,
						false,
						false
				),
				ICommonContactsManager.SortType.ALPHABET_SORT_KEY,
				GET_CONTACTS_REQUEST_CODE
		);
	}

	private void setupContactsListView() {
		mContactsList.setAdapter(mAdapter);
		mContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position maps straight to the adapter item, which is passed to the host
				// activity.
				ContactModel contact = mAdapter.getItem(position);
				mOnContactClickListener.onContactClick(contact);
			}
		});
		mContactsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching a non-empty list closes the keyboard; returning false leaves scrolling
				// and clicks to the ListView.
				if (((ListView) v).getCount() > 0) {
					SystemUtils.hideKeyboard(v.getWindowToken(), v.getContext());
				}
				return false;
			}
		});
	}
}
