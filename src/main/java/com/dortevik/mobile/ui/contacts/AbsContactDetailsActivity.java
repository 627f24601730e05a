/*
 * Shows the details screen for one contact. It reads a contact and its call logs from the
 * launching intent, fills the name, organization, photo and a list header with one row per number,
 * then asks the contacts manager for fresh data. Replies arrive as bus events on the main thread,
 * and the by-id and by-number replies replace mContact and re-run updateContactInfo so the views
 * follow the latest model. Favorite state is fetched when the menu is built and toggled through
 * async add and delete calls whose success events set mIsFavorite. Subclasses extend the screen
 * through protected hooks such as getBottomMenuOptions, getImageResByNumber and the click
 * handlers.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.android.asl.events.ContactAddFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactDeleteFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactGetByIdKeyEvent;
import com.dortevik.android.asl.events.ContactGetByNumberEvent;
import com.dortevik.android.asl.events.ContactGetFavoritesEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.ui.calllog.CallLogDetailAdapter;
import com.dortevik.mobile.utilities.CallHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public abstract class AbsContactDetailsActivity extends BaseActivity {

	/**
	 * Tag sent with getContactAsync so that onContactGetByIdKeyEvent ignores replies to requests
	 * made by other screens.
	 */
	private static final String GET_CONTACT_REQUEST_ID = AbsContactDetailsActivity.class.getSimpleName();
	protected static final String COLON = ":";

	private TextView mContactName;
	private TextView mOrganization;
	private ImageView mContactImage;
	private ListView mNumberList;

	protected ContactModel mContact;
	protected List<CallLogItemModel> mCallLogs;

	protected CallLogDetailAdapter mAdapter;
	private MenuItem mFavorite;
	/**
	 * Set from the favorites list and from the add and delete success events;
	 * onAddToFavoritesClicked reads it to decide which call to make.
	 */
	private boolean mIsFavorite;
	protected LinearLayout mHeaderView;
	private View mMenuView;
	/**
	 * True when the contact has no valid lookup key; decides which menu items show and what footer
	 * a subclass builds.
	 */
	private boolean mIsNeedToAddContact;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Order matters: the contact must be unwrapped before anything is filled or requested, and
		// the views must be found before updateContactInfo writes to them.
		initDataFromIntent();
		initViews();
		updateContactInfo();
		requestContactInfo();
	}

	protected void initDataFromIntent() {
		Intent dataIntent = getIntent();
		// Both extras are wrapped with Parceler, and either may unwrap to null; a null contact
		// later closes the screen.
		mContact = Parcels.unwrap(dataIntent.getParcelableExtra("contact_extra"));
		mCallLogs = Parcels.unwrap(dataIntent.getParcelableExtra("contact_call_logs"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		trackAnalyticsScreen();
	}

	protected void initViews() {
		mContactName = findViewById(R.id.name);
		mOrganization = findViewById(R.id.organization);
		mContactImage = findViewById(R.id.image);
		mNumberList = findViewById(R.id.contact_number_list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contact_details, menu);
		initMenuButtons(menu);
		((IContactsManager) ServiceManager.getInstance().getManager("contacts")).getFavoritesListAsync();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without a contact the screen has nothing to act on, so any item closes it.
		if (mContact != null) {
			switch (item.getItemId()) {
				case R.id.contact_details_add_to_contact:
					onAddToContactClicked();
					break;

				case R.id.contact_details_edit:
					onEditContactClicked();
					break;

				case R.id.contact_details_fav:
					onAddToFavoritesClicked();
					break;

				case android.R.id.home:
					onBackPressed();
					break;

				default:
					break;
			}
		} else {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onAddToFavoritesClicked() {
		// Only the icon flips here. mIsFavorite still holds the old state, so a current favorite
		// is deleted and any other contact is added. The field changes only when the matching
		// success event arrives.
		updateFavoriteMenu(!mIsFavorite);
		IContactsManager mgr = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
		if (mIsFavorite) {
			mgr.deleteContactFromFavoritesAsync(mContact);
		} else {
			mgr.addContactToFavoritesAsync(mContact);
		}
	}

	protected void onEditContactClicked() {
		ContactUtils.editContact(getPermissionsChecker(), this, mContact.getContactId(), mContact.getLookupKey(),
				getString(R.string.error_no_contacts_app));
	}

	protected void onAddToContactClicked() {
		ArrayList<NumberModel> numbers = mContact.getNumbers();
		// Only the first number is offered to the contacts app.
		if (numbers != null && !numbers.isEmpty()) {
			ContactUtils.addToContacts(getPermissionsChecker(), this, numbers.get(0).getNumber()
					, getString(R.string.error_no_contacts_app));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. Only the contact is
		// reloaded; mCallLogs keeps the value from the first intent.
		setIntent(intent);
		Intent callDetailsIntent = getIntent();
		mContact = Parcels.unwrap(callDetailsIntent.getParcelableExtra("contact_extra"));
		updateContactInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen when the intent gave no contact.
		if (mContact == null) {
			finish();
		}
	}

	protected String getPhoneNumberFromCallLogs() {
		// Example: with logs whose first remote number is 5551234, this returns "5551234"; with no
		// logs, it returns the anonymous label.
		if (!CollectionUtils.isNullOrEmpty(mCallLogs)) {
			return mCallLogs.get(0).getRemoteNumber();
		}
		return getString(R.string.contact_anonymous);
	}

	protected void updateContactInfo() {
		if (mContact != null) {
			String displayName = mContact.getName();
			// A contact without a name closes the screen.
			if (TextUtils.isEmpty(displayName)) {
				finish();
				return;
			}

			IContactsManager mgr = (IContactsManager) ServiceManager.getInstance()
					.getManager("contacts");

			// An anonymous name shows the localized label. When the manager says
			// isolated-extension rules apply to these call logs, the call-log number replaces the
			// contact name.
			if (ContactUtils.isAnonymousNumber(displayName)) {
				displayName = getString(R.string.contact_anonymous);
			} else if (mgr.needApplyIsolatedExtensionConstraintsToCallDetails(mCallLogs)) {
				displayName = getPhoneNumberFromCallLogs();
			}

			mContactName.setText(displayName);

			String organization = mContact.getOrganization();
			if (!TextUtils.isEmpty(organization)) {
				mOrganization.setText(organization);
				mOrganization.setVisibility(View.VISIBLE);
			} else {
				mOrganization.setVisibility(View.GONE);
			}

			String lookUpKey = null;
			// An invalid lookup key is treated like a missing one: the photo falls back to the
			// placeholder and the contact counts as not yet added.
			if (ContactUtils.isValidLookUpKey(mContact.getLookupKey())) {
				lookUpKey = mContact.getLookupKey();
			}

			updatePhoto(lookUpKey);
			mIsNeedToAddContact = TextUtils.isEmpty(lookUpKey);

			ArrayList<NumberModel> numbers = mContact.getNumbers();
			if (!CollectionUtils.isNullOrEmpty(numbers)) {
				initHeaderView(numbers);
				mNumberList.setVisibility(View.VISIBLE);
			} else {
				mNumberList.setVisibility(View.GONE);
			}
			mIsNeedToAddContact = TextUtils.isEmpty(lookUpKey);
			// Rebuilds the menu so initMenuButtons applies the new mIsNeedToAddContact.
			invalidateOptionsMenu();

		} else {
			finish();
		}
	}

	private void requestContactInfo() {
		if (mContact != null) {
			String lookupKey = mContact.getLookupKey();
			IContactsManager mgr = (IContactsManager) ServiceManager.getInstance().getManager("contacts");

			// A contact with a lookup key is reloaded by id and key. Otherwise it is searched by
			// its first number, and the reply is handled in onContactGetByNumberEvent.
			if (!TextUtils.isEmpty(lookupKey)) {
				mgr.getContactAsync(GET_CONTACT_REQUEST_ID, mContact.getContactId(), lookupKey);
			} else {
				mgr.getContactsByNumberAsync(mContact.getNumbers().get(0).getNumber(), true, true, true);
			}
		} else {
			finish();
		}
	}

	private void updatePhoto(String lookUpKey) {
		int placeholder = R.drawable.ic_account_circle;
		ArrayList<NumberModel> numbers = mContact.getNumbers();
		// The placeholder shows while Picasso loads the photo from the lookup URI, and stays if
		// nothing loads; an anonymous first number gets its own icon.
		if(numbers != null && !numbers.isEmpty()) {
			placeholder = getImageResByNumber(mContact.getNumbers().get(0));
		}

		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUpKey);
		Picasso.get().load(uri).placeholder(placeholder).transform(new CircleTransform()).into(mContactImage);
	}

	protected int getImageResByNumber(NumberModel model) {
		int placeholder;
		if (ContactUtils.isAnonymousNumber(model.getNumber())) {
			placeholder = R.drawable.ic_contacts_anonymous;
		} else {
			placeholder = R.drawable.ic_account_circle;
		}
		return placeholder;
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onContactUpdEvent(ContactUpdEvent event) {
		// Any contact change fetches this contact again and rebuilds the menu.
		requestContactInfo();
		invalidateOptionsMenu();
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onContactGetByIdKeyEvent(ContactGetByIdKeyEvent event) {
		String requestId = event.getRequestId();
		// Replies tagged for other requesters are skipped.
		if (GET_CONTACT_REQUEST_ID.equals(requestId)) {
			mContact = event.getContactModel();
			updateContactInfo();
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
	public void onContactGetByNumberEvent(final ContactGetByNumberEvent event) {
		if (mContact == null) {
			return;
		}

		final ArrayList<NumberModel> numbers = mContact.getNumbers();
		// Only replies for this contact's first number are used.
		if (CollectionUtils.isNullOrEmpty(numbers) || !event.isThisForMe(numbers.get(0).getNumber())) {
			return;
		}

		final IContactsManager mgr = (IContactsManager) ServiceManager.getInstance()
				.getManager("contacts");
		ArrayList<ContactModel> models = event.getContactModelList();
		if (!CollectionUtils.isNullOrEmpty(models)) {
			for (ContactModel model : models) {
				boolean isCurrentContactExtension = ContactUtils.isContactExtension(mContact);
				boolean isModelContactExtension = ContactUtils.isContactExtension(mgr.dropExtensionNumbersIfIsolatedExtension(model));
				// Takes the first model whose extension status matches the current contact's; each
				// model first passes through dropExtensionNumbersIfIsolatedExtension. Example: the
				// current contact is not an extension and the models are [extension, regular], so
				// the regular model is used.
				if ((isCurrentContactExtension && isModelContactExtension) || (!isCurrentContactExtension && !isModelContactExtension)) {
					mContact = model;
					updateContactInfo();
					return;
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onContactGetFavoritesEvent(ContactGetFavoritesEvent event) {
		updateFavoriteInfo(event.getContactModelList());
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onContactAddFavoriteSuccessEvent(ContactAddFavoriteSuccessEvent event) {
		// The confirmed state is what the next toggle reads.
		mIsFavorite = true;
	}

	@SuppressWarnings("unused")
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onContactDeleteFavoriteSuccessEvent(ContactDeleteFavoriteSuccessEvent event) {
		mIsFavorite = false;
	}

	protected void trackAnalyticsScreen() {
		ILoggerManager mgr = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
		mgr.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CONTACT_DETAILS);
	}

	protected void trackAnalyticsOutgoingCallEvent() {
		ILoggerManager mgr = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
		mgr.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_CONTACT_SCREEN);
	}

	protected ViewGroup createHeader(ArrayList<NumberModel> numbers) {
		// Removes the previous header so that repeated calls to updateContactInfo replace the
		// number rows instead of stacking them.
		if (mNumberList.getHeaderViewsCount() != 0 && mHeaderView != null) {
			mNumberList.removeHeaderView(mHeaderView);
		}
		mHeaderView = new LinearLayout(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderView.setLayoutParams(layoutParams);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);

		if (!CollectionUtils.isNullOrEmpty(numbers)) {
			IContactsManager contactsManager = (IContactsManager) ServiceManager
					.getInstance()
					.getManager("contacts");
			// Same check as for the display name; when it is true, every row shows the call label
			// instead of the number.
			boolean onlyOutgoingCallsAndNoAddressBookContact = contactsManager.needApplyIsolatedExtensionConstraintsToCallDetails(mCallLogs);

			createViewFromNumber(numbers, onlyOutgoingCallsAndNoAddressBookContact);
		}
		return mHeaderView;
	}

	private void initHeaderView(ArrayList<NumberModel> numbers) {
		ViewGroup header = createHeader(numbers);

		// The header is added before setAdapter and marked not selectable, so only the click
		// listeners on its rows react.
		mNumberList.addHeaderView(header, null, false);
		mNumberList.setAdapter(mAdapter);

		// A null view from the hook leaves any existing footer in place.
		View menuView = getBottomMenuOptions(mIsNeedToAddContact);
		if (menuView != null) {
			if (mNumberList.getFooterViewsCount() != 0 && mMenuView != null) {
				mNumberList.removeFooterView(mMenuView);
			}
			mMenuView = menuView;
			mNumberList.addFooterView(mMenuView);
		}
	}

	protected void createViewFromNumber(ArrayList<NumberModel> numbers, boolean onlyOutgoingCallsAndNoAddressBookContact) {
		for (int i = 0, count = numbers.size(); i < count; i++) {
			View view = getLayoutInflater().inflate(R.layout.layout_contact_phone_item, mHeaderView, false);
			TextView phoneType = view.findViewById(R.id.contact_phone_type);
			TextView phoneNumber = view.findViewById(R.id.contact_phone_number);

			final NumberModel phone = numbers.get(i);

			String label = getPhoneTypeByNumber(phone);
			if (TextUtils.isEmpty(label)) {
				phoneType.setVisibility(View.GONE);
			} else {
				phoneType.setText(label);
			}

			int padding = getResources().getDimensionPixelSize(R.dimen.details_contact_margin);
			view.setPadding(padding, padding, 0, 0);

			String number = PhoneNumberFormatter.formatNumber(phone.getNumber());

			// A number with no address-book entry, or any number under isolated-extension rules,
			// shows a bold, all-caps call label instead of its digits.
			if (isUnknownNumber(phone) || onlyOutgoingCallsAndNoAddressBookContact) {
				phoneNumber.setText(R.string.contact_details_call_btn);
				phoneNumber.setTypeface(null, Typeface.BOLD);
				phoneNumber.setAllCaps(true);
			} else {
				phoneNumber.setText(number);

			}
			// An anonymous number gets the restricted label, which overrides the text set above,
			// and no click listener, so it cannot be dialed.
			if (!ContactUtils.isAnonymousNumber(number)) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onNumberClick(phone);
					}
				});
			} else {
				phoneNumber.setText(R.string.contact_restricted);
			}
			mHeaderView.addView(view);
		}
	}

	@Nullable
	protected String getPhoneTypeByNumber(NumberModel model) {
		String label = model.getLabel();
		if (!TextUtils.isEmpty(label)) {
			// Example: the label "Mobile" becomes "Mobile:". An empty or null label is returned
			// unchanged, and the caller then hides the type view.
			label += COLON;
		}
		return label;
	}

	protected void onNumberClick(NumberModel model) {
		// Any type other than 0 or 1 does nothing.
		String number = model.getNumber();
		// type 0 is a phone number, type 1 is an e-mail address
		switch (model.getType()) {
			case 0:
				makeCall(number);
				break;

			case 1:
				sendEmail(number);
				break;
		}
	}

	protected void makeCall(String number) {
		CallHelper.getInstance().makeCall(this, number);
		// The attempt is logged after the number is handed to CallHelper.
		trackAnalyticsOutgoingCallEvent();
	}

	protected void sendEmail(String number) {
		Intent i = new Intent(Intent.ACTION_SENDTO);
		// For e-mail entries the number field carries the address; a toast shows when no app
		// handles mailto.
		i.setData(Uri.parse("mailto:" + number));
		if (!SystemUtils.startExternalActivity(this, i)) {
			Toast.makeText(this, R.string.no_email_apps_message, Toast.LENGTH_SHORT).show();
		}
	}

	protected void preparePhoneNumberView(TextView textView, NumberModel numberModel
			, boolean onlyOutgoingCallsAndNoAdBookContact) {
		// Applies the same text rules as createViewFromNumber to a single TextView supplied by a
		// subclass.
		if (isUnknownNumber(numberModel) || onlyOutgoingCallsAndNoAdBookContact) {
			textView.setText(R.string.contact_details_call_btn);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setAllCaps(true);
		} else {
			String number = PhoneNumberFormatter.formatNumber(numberModel.getNumber());
			if (!ContactUtils.isAnonymousNumber(number)) {
				textView.setText(number);
			} else {
				textView.setText(R.string.contact_restricted);
			}
		}
	}

	protected boolean isUnknownNumber(NumberModel model) {
		// True for a non-anonymous number of a contact that has no lookup key.
		return TextUtils.isEmpty(mContact.getLookupKey()) && !ContactUtils.isAnonymousNumber(model.getNumber());
	}

	private void updateFavoriteInfo(ArrayList<ContactModel> contactModelsList) {
		if (contactModelsList == null || mContact == null) return;
		for (ContactModel model : contactModelsList) {
			// Favorites are matched by lookup key. A match sets mIsFavorite to true; with no match
			// the field keeps its value.
			if (model.getLookupKey().equals(mContact.getLookupKey())) {
				mIsFavorite = true;
				break;
			}
		}
		updateFavoriteMenu(mIsFavorite);
	}

	protected void updateFavoriteMenu(boolean isFavorite) {
		if (mFavorite != null) {
			mFavorite.setIcon(isFavorite ? R.drawable.ic_star_24dp : R.drawable.ic_star_border_24dp);
		}
	}

	private void initMenuButtons(Menu menu) {
		mFavorite = menu.findItem(R.id.contact_details_fav);
		// Contacts with a lookup key get favorite and edit; all others get only add-to-contacts.
		mFavorite.setVisible(!mIsNeedToAddContact);

		MenuItem editContact = menu.findItem(R.id.contact_details_edit);
		editContact.setVisible(!mIsNeedToAddContact);

		MenuItem addToContact = menu.findItem(R.id.contact_details_add_to_contact);
		addToContact.setVisible(mIsNeedToAddContact);

		if (mContact != null) {
			ArrayList<NumberModel> numbers = mContact.getNumbers();
			if (numbers != null && !numbers.isEmpty()) {
				// The checks above are overridden when the first number cannot be added: favorite
				// and add are both hidden.
				if (!canBeAdded(numbers.get(0))) {
					mFavorite.setVisible(false);
					addToContact.setVisible(false);
				}
			}
		}
	}

	protected boolean canBeAdded(NumberModel model) {
		// False when the name equals the lookup key or the number is anonymous.
		return !mContact.getName().equals(mContact.getLookupKey())
				&& !ContactUtils.isAnonymousNumber(model.getNumber());
	}

	protected View getBottomMenuOptions(boolean isNeedToAddContact) {
		// Hook for subclasses; null means no footer is added.
		return null;
	}
}
