/*
 * Reads the Android contacts provider and the app's stored favorites and turns them into
 * ContactModel lists, leaving extension lookups, bridge-number contacts and uploads to subclasses.
 * Synchronous methods build projections and selection strings, query through the ContentResolver
 * and fold the Data rows into one model per contact with ContactParser. Each *Async variant wraps
 * a synchronous call in a WorkerJob: onJobRun does the work and onJobFinish posts the result as an
 * event on the event bus. Favorites are kept in the model storage manager under the current
 * account, selected by getFilter. The content observer rechecks them against the provider after
 * every contacts change. A SecurityException from a provider query is logged and gives an empty,
 * blank or null result instead of being thrown.
 */
package com.dortevik.android.asl.managers;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.dortevik.android.asl.dto.CallInitialInfoDto;
import com.dortevik.android.asl.events.ContactAddFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactDeleteFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactErrEvent;
import com.dortevik.android.asl.events.ContactGetByIdKeyEvent;
import com.dortevik.android.asl.events.ContactGetByNumberEvent;
import com.dortevik.android.asl.events.ContactGetFavoritesEvent;
import com.dortevik.android.asl.events.ContactGetListEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.ContactsWithFavoritesReceivedEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager.FilterConditions;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager.SortType;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.ContactIdentifier;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.FavoriteModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.FormattedNumber;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

abstract class AbsContactsManager extends AbsManager implements IContactsManager {
    /**
     * Job tags and group ids for contact-list jobs. getContactsAsync chooses between the plain and
     * the filtered pair, and may append a request code to both, before handing the job to
     * performJobWithReplacement.
     */
    private static final String CONTACTS_GETTING_JOB_TAG = "contacts_getting_tag";
    private static final String CONTACTS_GETTING_FILTERED_JOB_TAG = "contacts_getting_filtered_tag";
    private static final String CONTACTS_GETTING_JOB_GROUP_ID = "contacts_getting_group";
    private static final String CONTACTS_GETTING_FILTERED_JOB_GROUP_ID = "contacts_getting_filtered_group";
    /**
     * Group id for the favorites re-check job that the content observer starts.
     */
    private static final String UPDATE_FAVORITES_JOB_GROUP_ID = "update_favorites_group";

    /**
     * Stays null until registerContactsChangesObserver runs with READ_CONTACTS granted. The null
     * check there relies on this so that only one observer is ever registered.
     */
    private ContentObserver mContentObserver;

    /**
     * The observer is registered here during construction. If READ_CONTACTS is not yet granted at
     * that point, nothing is registered until registerContactsChangesObserver is called again.
     */
    AbsContactsManager(Context context) {
        super(context);
        registerContactsChangesObserver();
    }

    @SuppressWarnings("all")
    @Override
    public void registerContactsChangesObserver() {
        // Registration is skipped entirely without READ_CONTACTS. Calling this again after the
        // permission is granted registers the observer then, and later calls do nothing because
        // mContentObserver is already set.
        int permissionState = PermissionsChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.READ_CONTACTS});
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            if (mContentObserver == null) {
                // Built with a null Handler, so onChange is not posted to a Looper. Each change
                // first posts ContactUpdEvent so listeners can reload, then queues the favorites
                // re-check on a worker job.
                mContentObserver = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        getEventBus().post(new ContactUpdEvent());
                        updateFavoritesAsync();
                    }
                };
                // The true flag also reports changes to URIs under Contacts.CONTENT_URI, so an
                // edit to a single contact triggers the observer too.
                getContext().getContentResolver().registerContentObserver(
                        Contacts.CONTENT_URI,
                        true,
                        mContentObserver);
            }
        }
    }

    @Override
    public void getAllContactsAsync() {
        // A null filter, the default FilterConditions, alphabetical sort and request code -1 make
        // this the unfiltered job with the plain tag and group id, with no suffix.
        getContactsAsync(null, new FilterConditions(), SortType.ALPHABET_SORT_KEY, -1);
    }

    @Override
    public HashMap<String, ContactModel> getAllNumbersWithContacts() {
        return getAllNumbersWithContacts(false);
    }

    /**
     * Maps each number, in COUNTRY format, to the contact that owns it. Contacts are read unsorted
     * with the default conditions, and the direct-number flag comes from the argument.
     */
    @Override
    public HashMap<String, ContactModel> getAllNumbersWithContacts(boolean withDirectNumber) {
        HashMap<String, ContactModel> allNumbersWithContacts = new HashMap<>();
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();

        FilterConditions conditions = getDefaultFilterConditions();
        conditions.setWithDirectNumbers(withDirectNumber);
        ArrayList<ContactModel> contacts = getContacts(null, conditions, SortType.NONE);

        for (ContactModel contact : contacts) {
            List<NumberModel> numbers = contact.getNumbers();
            if (CollectionUtils.isNullOrEmpty(numbers)) {
                continue;
            }
            for (NumberModel number : numbers) {
                String strippedNumber = PhoneNumberFormatter.getNumberInFormat(number.getNumber(), AbsPhoneNumberFormatter.NumberFormat.COUNTRY, false);
                int numberType = number.getType();
                // Duplicates are resolved in different ways. A type 3 number always overwrites
                // when direct numbers are wanted. A type 0 number only overwrites an existing key
                // when isolated extension mode is on. For example, if contacts A and B share one
                // number, A keeps the key with the mode off, while B, the later one in cursor
                // order, takes it with the mode on.
                boolean containsOnAddressbook = allNumbersWithContacts.containsKey(strippedNumber);
                // type 3 is a direct number, type 0 a regular phone number
                if (numberType == 3 && withDirectNumber) {
                    allNumbersWithContacts.put(strippedNumber, contact);
                } else if (numberType == 0 && (configuration.isIsolatedExtensionEnabled() || !containsOnAddressbook)) {
                    allNumbersWithContacts.put(strippedNumber, contact);
                }
            }
        }
        return allNumbersWithContacts;
    }

    /**
     * The eight flags are passed to the FilterConditions constructor in its declared order. The
     * method is protected so subclasses can change the defaults used by getAllNumbersWithContacts
     * and getAllContactsWithFavoritesAsync.
     */
    protected FilterConditions getDefaultFilterConditions() {
        return new FilterConditions(false, false, false, false, false, true, true, true);
    }

    /**
     * This is the worker behind the public getContacts. It derives the projection, selection and
     * sort order from the conditions, queries ContactsContract.Data, and parses the rows while the
     * cursor is still open. The finally block closes the cursor on both success and failure. A
     * missing permission gives an empty list.
     */
    ArrayList<ContactModel> getContacts(boolean onlyWithDisplayName, String filter, String filterWithoutSeparator,
                                        FilterConditions conditions, SortType sortType) {
        String[] projection = createProjection(conditions);
        String selection = createSelection(filter, filterWithoutSeparator, conditions);
        ASLog.d("getContacts: selection " + selection);
        String sortOrder = createCursorSortOrder(sortType);
        ContentResolver contentResolver = getContext().getContentResolver();
        ArrayList<ContactModel> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, sortOrder);
            contacts.addAll(parseCursorIntoList(cursor, conditions, filter, filterWithoutSeparator, onlyWithDisplayName));
        } catch (SecurityException e) {
            ASLog.e("getAllNumbersWithContacts: can't get contacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * The eight base columns are always present: name, contact id, lookup key, ringtone, MIME type
     * and DATA1 to DATA3. ContactParser and getContactNumberFromCursor read from these, so a row
     * of any kind can be handled whatever the conditions are.
     */
    private static String[] createProjection(FilterConditions conditions) {
        ArrayList<String> projectionList = new ArrayList<>();
        projectionList.add(ContactsContract.Data.DISPLAY_NAME);
        projectionList.add(ContactsContract.Data.CONTACT_ID);
        projectionList.add(ContactsContract.Data.LOOKUP_KEY);
        projectionList.add(ContactsContract.Data.CUSTOM_RINGTONE);
        projectionList.add(ContactsContract.Data.MIMETYPE);
        projectionList.add(ContactsContract.Data.DATA1);
        projectionList.add(ContactsContract.Data.DATA2);
        projectionList.add(ContactsContract.Data.DATA3);
        if (conditions.withLabels()) {
            projectionList.add(ContactsContract.Data.DATA2);
            projectionList.add(ContactsContract.Data.DATA3);
        }
        if (conditions.withEmails()) {
            projectionList.add(ContactsContract.Data.DATA1);
            if (conditions.withLabels()) {
                projectionList.add(ContactsContract.Data.DATA2);
                projectionList.add(ContactsContract.Data.DATA3);
            }
        }
        if (conditions.withOrganizations()) {
            projectionList.add(ContactsContract.Data.DATA1);
        }
        return projectionList.toArray(new String[projectionList.size()]);
    }

    /**
     * Case-insensitive order by display name, then by DATA1, for both alphabetical sort types. Any
     * other sort type returns null, which leaves the row order to the provider.
     */
    private static String createCursorSortOrder(SortType sortType) {
        String result = null;
        if (SortType.ALPHABET.equals(sortType) || SortType.ALPHABET_SORT_KEY.equals(sortType)) {
            result = "display_name COLLATE NOCASE ASC, data1 COLLATE NOCASE ASC";
        }
        return result;
    }

    /**
     * A null cursor, which a provider may return, becomes an empty list. A new ContactParser is
     * created per query because it holds that query's filter state.
     */
    private ArrayList<ContactModel> parseCursorIntoList(Cursor cursor, FilterConditions conditions, String filter,
                                                        String filterWithoutSeparator, boolean onlyWithDisplayName) {
        if (cursor == null) {
            return new ArrayList<>();
        }
        return new ContactParser(conditions, filter, filterWithoutSeparator, onlyWithDisplayName).parseCursor(cursor);
    }

    @Override
    public ArrayList<ContactModel> getContacts(String filter, FilterConditions conditions, SortType sortType) {
        long startTime = System.currentTimeMillis();
        boolean onlyWithDisplayName = false;
        String filterWithoutSeparator = null;
        if (filter != null) {
            filter = filter.trim();
            onlyWithDisplayName = filter.length() > 0;
            // The phone-number branch of the selection is enabled only for a non-empty filter that
            // does not match the letter pattern. For example, "555-12 3" becomes "555123" after
            // stripSeparators, while "Ann" leaves filterWithoutSeparator null.
            if (onlyWithDisplayName && !ContactUtils.matches("[a-zA-Z]", filter)) {
                filterWithoutSeparator = PhoneNumberUtils.stripSeparators(filter);
            }
        }

        ArrayList<ContactModel> result = getContacts(onlyWithDisplayName, filter, filterWithoutSeparator, conditions, sortType);

        // The cursor already sorts by display name, but ALPHABET_SORT_KEY is re-sorted with
        // ContactModel's natural ordering after parsing, so that ordering decides the final list.
        if (SortType.ALPHABET_SORT_KEY.equals(sortType)) {
            Collections.sort(result);
        }
        ASLog.d("getContacts time - " + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Builds the WHERE clause for the Data query. The first part selects every phone row, which
     * can also require has_phone_number, together with e-mail, organization and name rows, where
     * the last three can be narrowed by the filter. With a digit filter, a second group adds phone
     * rows whose DATA1 contains those digits in order, plus unfiltered name, e-mail and
     * organization rows. Because AND binds tighter than OR, the result reads as (base AND
     * numberGroup) OR (base AND textGroup), and both groups keep the non-empty display_name test.
     */
    private String createSelection(String filter, String filterWithoutSeparator, FilterConditions conditions) {
        String baseSelection = "display_name<>'' AND ";
        String selectionWithoutSearchByNumber = baseSelection + "( " + createPhoneSelection(conditions.hasPhoneNumber(), null) +
                (conditions.withEmails() ? " OR ( " + createEmailSelection(filter) + " ) " : "") +
                (conditions.withOrganizations() ? " OR ( " + createOrganizationSelection(filter) + " ) " : "") +
                " OR ( " + createDisplayNameSelection(filter) + " ) ) ";

        // With no digit filter, only the first part is used. Any text filter is then applied only
        // to the e-mail, organization and name parts, not to the phone part.
        if (TextUtils.isEmpty(filterWithoutSeparator)) {
            return selectionWithoutSearchByNumber;
        }

        String cursorSelection = baseSelection + "(" + createPhoneSelection(conditions.hasPhoneNumber(), filterWithoutSeparator) + " OR ( " +
                createDisplayNameSelection(null) + " )" +
                (conditions.withEmails() ? " OR ( " + createEmailSelection(null) + " ) " : "") +
                (conditions.withOrganizations() ? " OR ( " + createOrganizationSelection(null) + " ) " : "");

        return cursorSelection + ")" + " OR ( " + selectionWithoutSearchByNumber + ")";
    }

    /**
     * Matches phone-type Data rows, optionally only for contacts that have a phone number. It is
     * protected so subclasses can build their own selections with it.
     */
    protected String createPhoneSelection(boolean hasPhoneNumber, String maskedPhoneNumber) {
        String selection = "mimetype='vnd.android.cursor.item/phone_v2' ";
        if (hasPhoneNumber) {
            selection += " AND has_phone_number = '1' ";
        }
        if (!TextUtils.isEmpty(maskedPhoneNumber)) {
            // replace("", "%") puts a wildcard before and after every character. For example,
            // "123" becomes "%1%2%3%", so stored numbers such as "+1 (2) 3" still match despite
            // their separators.
            selection = selection + " AND data1 LIKE '" + maskedPhoneNumber.replace("", "%") + "' ";
        }
        return selection;
    }

    private String createEmailSelection(String filter) {
        String selection = "mimetype='vnd.android.cursor.item/email_v2'";
        if (!TextUtils.isEmpty(filter)) {
            // Single quotes are doubled so the filter text stays inside the SQL string literal.
            // For example, O'Neil becomes O''Neil.
            selection += " AND data1 LIKE '%" + filter.replace("'", "''") + "%'";
        }
        return selection;
    }

    private String createOrganizationSelection(String filter) {
        String selection = "mimetype='vnd.android.cursor.item/organization'";
        if (!TextUtils.isEmpty(filter)) {
            selection += " AND data1 LIKE '%" + filter.replace("'", "''") + "%'";
        }
        return selection;
    }

    /**
     * Selects StructuredName rows and, when a filter is given, those whose display name contains
     * it with quotes doubled. It is protected for use by subclasses.
     */
    protected String createDisplayNameSelection(String filter) {
        String selection = "mimetype='vnd.android.cursor.item/name'";
        if (!TextUtils.isEmpty(filter)) {
            selection += " AND display_name LIKE '%" + filter.replace("'", "''") + "%'";
        }
        return selection;
    }

    @Override
    public void getFilteredContactsAsync(final String filter, final FilterConditions conditions, final SortType sortType, final int requestCode) {
        getContactsAsync(filter, conditions, sortType, requestCode);
    }


    @Override
    public void getAllContactsWithFavoritesAsync() {
        // Loads favorites with their numbers and the default-filtered contact list in one
        // background job. It then posts both together, so a listener receives them as a matching
        // pair.
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {

            private ArrayList<ContactModel> mFavorites;
            private ArrayList<ContactModel> mContacts;

            @Override
            public void onJobRun() {
                // With includeNumber set to true, favorites that have no phone number are left out
                // of this list.
                mFavorites = getFavorites(true);
                FilterConditions conditions = getDefaultFilterConditions();
                mContacts = getContacts(null, conditions, SortType.ALPHABET_SORT_KEY);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactsWithFavoritesReceivedEvent(mFavorites, mContacts));
            }
        }).build());
    }

    /**
     * A non-empty filter chooses the filtered tag and group, and the event reports this as
     * onlyWithDisplayName. For example, a filtered call with requestCode 5 uses
     * contacts_getting_filtered_tag5 and contacts_getting_filtered_group5, while -1 adds no
     * suffix.
     */
    private void getContactsAsync(final String filter, final FilterConditions conditions, final SortType sortType, final int requestCode) {
        boolean onlyWithDisplayName = !TextUtils.isEmpty(filter);

        String contactGettingJobTag = onlyWithDisplayName ? CONTACTS_GETTING_FILTERED_JOB_TAG : CONTACTS_GETTING_JOB_TAG;
        String contactGettingJobGroupId = onlyWithDisplayName ? CONTACTS_GETTING_FILTERED_JOB_GROUP_ID : CONTACTS_GETTING_JOB_GROUP_ID;

        if (requestCode != -1) {
            contactGettingJobTag += requestCode;
            contactGettingJobGroupId += requestCode;
        }

        performJobWithReplacement(new WorkerJob.Builder().runnable(new JobRunnable() {
            ArrayList<ContactModel> contactList;

            @Override
            public void onJobRun() {
                contactList = getContacts(filter, conditions, sortType);
                // mResult is inherited from JobRunnable. It is marked successful only after
                // getContacts returns, and the same object goes into ContactGetListEvent.
                mResult.setSuccess(true);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactGetListEvent(contactList, onlyWithDisplayName, mResult, requestCode));
            }
        }).tags(contactGettingJobTag).groupId(contactGettingJobGroupId).build());
    }

    @Override
    public ArrayList<ContactModel> getContactsByNumber(String number, boolean withExcludingSpecialContacts) {
        return getContactsByNumber(number, withExcludingSpecialContacts, true, false);
    }

    @Override
    public void getContactsByNumberAsync(String number, boolean exactMatch) {
        getContactsByNumberAsync(number, exactMatch, true);
    }

    @Override
    public void getContactsByNumberAsync(final String number, final boolean exactMatch, final boolean searchForExtension) {
        getContactsByNumberAsync(number, exactMatch, searchForExtension, false);
    }

    @Override
    public void getContactsByNumberAsync(final String number, final boolean exactMatch, final boolean searchForExtension, final boolean searchForDirectNumbers) {
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {
            ArrayList<ContactModel> contactList;

            @Override
            public void onJobRun() {
                contactList = getContactsByNumber(number, exactMatch, searchForExtension, searchForDirectNumbers);

                IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
                ConfigurationModel configuration = configurationManager.getConfiguration();
                if (configuration.isIsolatedExtensionEnabled()) {
                    applyIsolatedExtensionConstraints(contactList);
                }
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactGetByNumberEvent(contactList, number));
            }
        }).build());
    }

    @Override
    public void applyIsolatedExtensionConstraints(List<ContactModel> contactList) {
        CollectionsKt.forEach(contactList, contact -> {
            NumberModel directNumber = getDirectNumber(contact);
            if (directNumber == null) {
                ASLog.d("Regus, no direct numbers in contact with id " + contact.getContactId());
                // Returning Unit.INSTANCE satisfies the Kotlin lambda signature expected by
                // CollectionsKt.forEach. Returning early here only skips the current contact.
                return Unit.INSTANCE;
            }

            ContactModel addressbookContact = getAddressBookContactByDirectNumber(directNumber.getNumber());
            String addressbookContactName = (addressbookContact != null) ? addressbookContact.getName() : contact.getName();
            contact.setName(addressbookContactName);
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean needApplyIsolatedExtensionConstraintsToCallDetails(List<CallLogItemModel> callLogs) {
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();
        if (!configuration.isIsolatedExtensionEnabled() || CollectionUtils.isNullOrEmpty(callLogs)) {
            return false;
        }

        for (CallLogItemModel model : callLogs) {
            if (!model.getType().equals("outgoing")) {
                return false;
            }
        }
        // Only the first entry's remote number is checked. The list is treated as the details of a
        // single remote party.
        String remoteNumber = callLogs.get(0).getRemoteNumber();
        ContactModel addressbookContact = getAddressBookContactByDirectNumber(remoteNumber);
        return addressbookContact == null;
    }

    @Override
    public NumberModel getDirectNumber(ContactModel contactModel) {
        // Returns the first type 3 number in list order, or null when the contact has none.
        return CollectionsKt.firstOrNull(contactModel.getNumbers(), n -> n.getType() == 3);
    }

    @Override
    public ContactModel dropExtensionNumbersIfIsolatedExtension(ContactModel contact) {
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();
        if (configuration.isIsolatedExtensionEnabled()) {
            List<NumberModel> noExtNumbers =
                    CollectionsKt.filterNot(contact.getNumbers(), n -> n.getType() == 2);
            contact.setNumbers(new ArrayList<>(noExtNumbers));
        }
        return contact;
    }

    @Override
    public ContactModel getContact(long contactId, String lookUpKey) {
        Cursor contact = null;
        ContactModel contactModel = null;
        ContentResolver cr = getContext().getContentResolver();
        Uri lookUpUri = Contacts.getLookupUri(contactId, lookUpKey);
        try {
            contact = cr.query(lookUpUri, new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY}, null, null, null);
        } catch (SecurityException e) {
            ASLog.e("getContact: can't get contacts: " + e.getMessage());
        }
        if (contact != null) {
            if (contact.moveToFirst()) {
                contactModel = new ContactModel();
                long id = contact.getLong(contact.getColumnIndex(Contacts._ID));
                contactModel.setContactId(id);
                String name = contact.getString(contact.getColumnIndex(Contacts.DISPLAY_NAME));
                contactModel.setName(name);
                String lookup = contact.getString(contact.getColumnIndex(Contacts.LOOKUP_KEY));
                contactModel.setLookupKey(lookup);
                // true means e-mail addresses are added to the number list as type 1 entries next
                // to the phone numbers.
                contactModel.setNumbers(getNumbersByLookUp(lookup, true));
                contactModel.setOrganization(getOrganizationByLookUp(lookup));
                NamesBundle namesBundle = getGivenAndFamilyNameByLookUp(lookup);
                if (namesBundle != null) {
                    contactModel.setGivenName(namesBundle.givenName);
                    contactModel.setFamilyName(namesBundle.familyName);
                }
            }
            contact.close();
        }
        return contactModel;
    }

    @Override
    public ContactModel getAddressBookContactByDirectNumber(String remoteNumber) {
        ContactModel contactModel = null;
        Cursor contact = null;
        FormattedNumber formattedNumbers = PhoneNumberFormatter.getFormattedNumbers(remoteNumber);
        String nationalNumber = formattedNumbers.getNationalNumber();
        if (!TextUtils.isEmpty(nationalNumber)) {
            Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(nationalNumber));
            ContentResolver cr = getContext().getContentResolver();
            try {
                contact = cr.query(lookupUri, new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.LOOKUP_KEY}, null, null, null);
            } catch (SecurityException e) {
                ASLog.e("getContact: can't get contacts: " + e.getMessage());
            }
            if (contact != null) {
                if (contact.moveToFirst()) {
                    contactModel = new ContactModel();
                    long id = contact.getLong(contact.getColumnIndex(Contacts._ID));
                    contactModel.setContactId(id);
                    String name = contact.getString(contact.getColumnIndex(Contacts.DISPLAY_NAME));
                    contactModel.setName(name);
                    String lookup = contact.getString(contact.getColumnIndex(Contacts.LOOKUP_KEY));
                    contactModel.setLookupKey(lookup);
                    contactModel.setNumbers(getNumbersByLookUp(lookup, true));
                    contactModel.setOrganization(getOrganizationByLookUp(lookup));
                    NamesBundle namesBundle = getGivenAndFamilyNameByLookUp(lookup);
                    if (namesBundle != null) {
                        contactModel.setGivenName(namesBundle.givenName);
                        contactModel.setFamilyName(namesBundle.familyName);
                    }
                }
                contact.close();
            }
        }
        return contactModel;
    }

    @Override
    public ContactModel getAddressBookContact(List<ExtensionsModel.Extension> extensions) {
        if (!extensions.isEmpty()) {
            List<String> phoneNumbers = extensions.get(0).getPhoneNumbers();
            if (!phoneNumbers.isEmpty()) {
                return getAddressBookContactByDirectNumber(phoneNumbers.get(0));
            }
        }
        return null;
    }

    @Override
    public void getContactAsync(final String requestId, final long contactId, final String lookUpKey) {
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {
            ContactModel contact;

            @Override
            public void onJobRun() {
                contact = getContact(contactId, lookUpKey);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactGetByIdKeyEvent(contact, requestId));
            }
        }).build());

    }

    /**
     * Extension matches are added first, then address-book matches from PhoneLookup on the
     * national number. Input made only of separators stops early with an empty list.
     */
    ArrayList<ContactModel> getContactsByNumber(String number, boolean withExcludingSpecialContacts, boolean searchForExtension, boolean searchForDirectNumbers) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        String strippedNumber = PhoneNumberUtils.stripSeparators(number);
        if (TextUtils.isEmpty(strippedNumber)) {
            return contacts;
        }

        if (searchForExtension || searchForDirectNumbers) {
            ArrayList<ContactModel> contactsByExtension = searchByExtensions(number, searchForExtension, searchForDirectNumbers, withExcludingSpecialContacts);
            if (!CollectionUtils.isNullOrEmpty(contactsByExtension)) {
                contacts.addAll(contactsByExtension);
            }
        }

        FormattedNumber formattedNumbers = PhoneNumberFormatter.getFormattedNumbers(strippedNumber);
        // PhoneLookup does its own number matching on the national form, so the cursor can return
        // numbers whose digits differ from the input. The exact check below deals with that.
        Uri getPhoneNumberUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(formattedNumbers.getNationalNumber()));

        String[] projection = new String[]{
                Phone.DISPLAY_NAME,
                PhoneLookup.NUMBER,
                PhoneLookup.TYPE,
                Phone.LOOKUP_KEY,
                Phone.CUSTOM_RINGTONE,
                Phone._ID
        };

        ContentResolver cr = getContext().getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(getPhoneNumberUri, projection, Phone.HAS_PHONE_NUMBER + " = '1' AND " + Phone.DISPLAY_NAME + " IS NOT NULL ",
                    null, Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        } catch (SecurityException e) {
            ASLog.e("getContactsByNumber: can't get contacts: " + e.getMessage());
        }
        if (c != null) {
            while (c.moveToNext()) {
                String cursorNumber = c.getString(c.getColumnIndex(PhoneLookup.NUMBER));
                if (TextUtils.isEmpty(cursorNumber)) {
                    continue;
                }
                // Each cursor row runs three more queries: numbers, organization and names. Cost
                // grows with the number of matches.
                ContactModel contact = new ContactModel();
                String name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                contact.setName(name);
                String lookup = c.getString(c.getColumnIndex(Phone.LOOKUP_KEY));
                contact.setLookupKey(lookup);
                String ringTone = c.getString(c.getColumnIndex(Phone.CUSTOM_RINGTONE));
                contact.setRingtone(ringTone);
                long id = c.getLong(c.getColumnIndex(Phone._ID));
                contact.setContactId(id);
                ArrayList<NumberModel> numbers = getNumbersByLookUp(lookup, true);
                contact.setNumbers(numbers);
                contact.setOrganization(getOrganizationByLookUp(lookup));
                NamesBundle namesBundle = getGivenAndFamilyNameByLookUp(lookup);
                if (namesBundle != null) {
                    contact.setGivenName(namesBundle.givenName);
                    contact.setFamilyName(namesBundle.familyName);
                }
                cursorNumber = PhoneNumberUtils.stripSeparators(cursorNumber);
                // In exact mode, a row is kept only if its stripped number equals one of the
                // variants given by FormattedNumber. Otherwise every row from PhoneLookup is kept.
                if (withExcludingSpecialContacts) {
                    for (String compareNumber : formattedNumbers) {
                        if (!TextUtils.isEmpty(compareNumber) && compareNumber.equals(cursorNumber)) {
                            contacts.add(contact);
                            break;
                        }
                    }
                } else {
                    contacts.add(contact);
                }
            }
            c.close();
        }
        return contacts;
    }

    /**
     * Builds the filter for the abstract getExtensionContacts. A query that looks like an
     * extension is searched as an extension number, otherwise it is searched as a stripped direct
     * number with hasDids set. If neither applies, the filter is empty and an empty list is
     * returned without calling the subclass.
     */
    ArrayList<ContactModel> searchByExtensions(String query, boolean searchForExtension, boolean searchForDirectNumbers, boolean fullMatch) {
        ArrayList<ContactModel> result = new ArrayList<>();
        ExtensionSearchFilter.Builder builder = new ExtensionSearchFilter.Builder().exact(fullMatch);
        if (searchForExtension && ContactUtils.isExtension(query)) {
            builder.withExtNumber(query);
        } else if (searchForDirectNumbers) {
            builder.withDirectNumber(PhoneNumberUtils.stripSeparators(query)).hasDirectNumbers(true);
        }
        ExtensionSearchFilter filter = builder.build();
        if (!filter.isFilterEmpty()) {
            List<ContactModel> contactModels = getExtensionContacts(filter, false);
            if (!CollectionUtils.isNullOrEmpty(contactModels)) {
                result.addAll(contactModels);
            }
        }
        return result;
    }

    /**
     * Returns the phone numbers of one contact, and its e-mail addresses when withEmails is set,
     * as NumberModels ordered by DATA1. Rows without a number value are dropped.
     */
    private ArrayList<NumberModel> getNumbersByLookUp(String lookUp, boolean withEmails) {
        ArrayList<NumberModel> numbers = new ArrayList<>();
        String numbersSelection = ContactsContract.Data.LOOKUP_KEY + " = ? AND (";
        ArrayList<String> projection = new ArrayList<>();
        projection.add(ContactsContract.Data.MIMETYPE);
        projection.add(ContactsContract.Data.DATA1);
        projection.add(ContactsContract.Data.DATA2);
        projection.add(ContactsContract.Data.DATA3);
        String emailSelection = "";

        if (withEmails) {
            projection.add(ContactsContract.Data.DATA1);
            projection.add(ContactsContract.Data.DATA2);
            projection.add(ContactsContract.Data.DATA3);
            emailSelection += " OR mimetype = ?";
        }
        // Selection placeholders and arguments are added in the same order. For example, with
        // e-mails this gives "lookup = ? AND (mimetype = ? OR mimetype = ?)" with the lookup key,
        // the phone type and the e-mail type.
        numbersSelection += Phone.MIMETYPE + " = ?" + emailSelection + ")";

        ArrayList<String> numbersSelectionArgs = new ArrayList<>();
        numbersSelectionArgs.add(lookUp);
        numbersSelectionArgs.add(Phone.CONTENT_ITEM_TYPE);
        if (withEmails) {
            numbersSelectionArgs.add(Email.CONTENT_ITEM_TYPE);
        }

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection.toArray(new String[projection.size()]), numbersSelection, numbersSelectionArgs.toArray(new String[numbersSelectionArgs.size()]),
                    Phone.NUMBER);
        } catch (SecurityException e) {
            ASLog.e("getNumbersByLookUp: can't get contacts: " + e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NumberModel contactNumberFromCursor = getContactNumberFromCursor(cursor, true);
                if (!TextUtils.isEmpty(contactNumberFromCursor.getNumber())) {
                    numbers.add(contactNumberFromCursor);
                }
            }
            cursor.close();
        }
        return numbers;
    }

    /**
     * Returns DATA1 of the first organization row for the lookup key. It stays "" when there is no
     * such row or the query is refused, and it can be null if that column is null.
     */
    private String getOrganizationByLookUp(String lookUp) {
        String organization = "";
        String[] projection = {ContactsContract.Data.DATA1};
        String selection = ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = {lookUp, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (SecurityException e) {
            ASLog.e("getOrganizationByLookUp: can't get contacts: " + e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                organization = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            }
            cursor.close();
        }
        return organization;
    }

    /**
     * Reads GIVEN_NAME (DATA2) and FAMILY_NAME (DATA3) from the first StructuredName row. Returns
     * null when the contact has no name row or the query is refused, and callers check for that
     * null.
     */
    private NamesBundle getGivenAndFamilyNameByLookUp(String lookUp) {
        NamesBundle namesBundle = null;
        String[] projection = {ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};
        String selection = ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
        String[] selectionArgs = {lookUp};
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                namesBundle = extractNamesBundleFromCursor(cursor);
            }
        } catch (SecurityException e) {
            ASLog.e("Unable to extract given and family name for " + lookUp);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return namesBundle;
    }

    /**
     * Turns a phone or e-mail Data row into a NumberModel. Phone.NUMBER and Email.ADDRESS are both
     * DATA1, so the same column read serves both types.
     */
    private NumberModel getContactNumberFromCursor(Cursor cursor, boolean createAndSetLabel) {
        String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
        NumberModel number = new NumberModel();

        // type 0 is a phone number, type 1 an e-mail
        switch (mimeType) {
            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                number.setType(0);
                break;
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                number.setType(1);
                break;
            default:
                // Rows of other MIME types give a NumberModel with no number set. Callers then
                // drop it through their empty-number checks.
                return number;
        }
        number.setNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        if (createAndSetLabel) {
            number.setLabel(getLabel(cursor, number));
        }
        return number;
    }

    /**
     * A TYPE_CUSTOM row uses the user's own label text. Other type codes get the platform's
     * localized label for a phone or an e-mail. The "" passed in is the fallback for a custom
     * label with no text.
     */
    private String getLabel(Cursor cursor, NumberModel number) {
        String label = "";
        int labelId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        if (labelId == ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM) {
            label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
        } else if (number.getType() == 1) {
            //noinspection ConstantConditions
            label = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(getContext().getResources(), labelId, label);
        } else if (number.getType() == 0) {
            //noinspection ConstantConditions
            label = (String) Phone.getTypeLabel(getContext().getResources(), labelId, label);
        }
        return label;
    }

    @Override
    public ArrayList<ContactModel> getFavoritesList() {
        return getFavorites(false);
    }

    @Override
    public void getFavoritesListAsync() {
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {

            ArrayList<ContactModel> favoritesContacts;

            @Override
            public void onJobRun() {
                favoritesContacts = getFavoritesList();
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactGetFavoritesEvent(favoritesContacts));
            }
        }).build());
    }

    @Override
    public boolean addContactToFavorites(ContactModel contact) {
        if (contact == null) {
            return false;
        }
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel accountModel = accountManager.getCurrentAccount();
        if (isFavorite(contact)) {
            return true;
        } else if (accountModel != null) {
            ModelStorageManager storage = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
            FavoriteModel favoriteContact = new FavoriteModel();
            favoriteContact.setSystemId(contact.getContactId());
            favoriteContact.setLookupKey(contact.getLookupKey());
            favoriteContact.setName(contact.getName());
            favoriteContact.setAccountLogin(accountModel.getLogin());
            favoriteContact.setExstension(accountModel.getExtension());
            return storage.storeData(favoriteContact);
        }
        return false;
    }

    @Override
    public boolean isFavorite(ContactModel contact) {
        return isFavorite(contact.getLookupKey());
    }

    @Override
    public boolean isFavorite(String lookupKey) {
        ArrayList<ContactModel> favoritesContacts = getFavoritesList();
        for (ContactModel favorite : favoritesContacts) {
            if (favorite.getLookupKey().equals(lookupKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addContactToFavoritesAsync(final ContactModel contact) {
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {
            boolean additionResult;

            @Override
            public void onJobRun() {
                additionResult = addContactToFavorites(contact);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(additionResult ? new ContactAddFavoriteSuccessEvent() : new ContactErrEvent());
            }
        }).build());
    }

    @Override
    public boolean deleteContactFromFavorites(ContactModel contact) {
        if (contact == null) {
            return false;
        }
        ModelStorageManager storageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        ArrayList<ModelInterface> storedFavoriteModels = storageManager.getCollectionFiltered(new FavoriteModel(), getFilter());
        for (ModelInterface favoriteModelInterface : storedFavoriteModels) {
            FavoriteModel favoriteModel = (FavoriteModel) favoriteModelInterface;
            if (favoriteModel.getLookupKey().equals(contact.getLookupKey())) {
                return storageManager.deleteData(favoriteModel);
            }
        }
        return false;
    }

    @Override
    public void deleteContactFromFavoritesAsync(String lookupKey) {
        ContactModel contactModel = new ContactModel();
        contactModel.setLookupKey(lookupKey);
        deleteContactFromFavoritesAsync(contactModel);
    }

    @Override
    public void deleteContactFromFavoritesAsync(final ContactModel contact) {
        performJob(new WorkerJob.Builder().runnable(new JobRunnable() {
            boolean deletionResult;

            @Override
            public void onJobRun() {
                deletionResult = deleteContactFromFavorites(contact);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(deletionResult ? new ContactDeleteFavoriteSuccessEvent() : new ContactErrEvent());
            }
        }).build());
    }

    @Override
    public ContactModel createAnonymousContactModel() {
        ContactModel contactModel = new ContactModel();
        contactModel.setName("Anonymous");
        ArrayList<NumberModel> numberModels = new ArrayList<>();
        NumberModel numberModel = new NumberModel();
        numberModel.setNumber("Restricted");
        numberModels.add(numberModel);
        contactModel.setNumbers(numberModels);
        return contactModel;
    }

    /**
     * Replaces the StructuredName row for the lookup key with the given display name and blanks
     * every other name part in one batch. true means only that applyBatch did not throw. The count
     * of updated rows is not checked.
     */
    protected boolean updateSNContact(String lookUp, String snNumberName) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String where = ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereArgs = {
                lookUp,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        };
        operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, whereArgs)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, snNumberName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, "")
                .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, "")
                .build());
        String authority = ContactsContract.AUTHORITY;
        try {
            getContext().getContentResolver().applyBatch(authority, operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            ASLog.d("updateSNContact: can't update service number name " + e.getMessage());
        }
        return false;
    }

    /**
     * Turns the current account's stored favorites into contacts using the stored id, key and
     * name. With includeNumber set, it loads phone numbers only, without e-mails, and skips
     * favorites that have none.
     */
    private ArrayList<ContactModel> getFavorites(boolean includeNumber) {
        ArrayList<ContactModel> favorites = new ArrayList<>();
        ModelStorageManager storage = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        ArrayList<ModelInterface> scheduledFavorites = storage.getCollectionFiltered(new FavoriteModel(), getFilter());
        for (ModelInterface favoriteInterface : scheduledFavorites) {
            ContactModel contact = new ContactModel();
            FavoriteModel favoriteContact = (FavoriteModel) favoriteInterface;
            String lookUp = favoriteContact.getLookupKey();
            if (includeNumber) {
                contact.setNumbers(getNumbersByLookUp(lookUp, false));
                if (!isContactHasAtLeastOneNumber(contact)) {
                    continue;
                }
            }
            contact.setContactId(favoriteContact.getSystemId());
            contact.setLookupKey(lookUp);
            contact.setName(favoriteContact.getName());
            favorites.add(contact);
        }
        sort(favorites);
        return favorites;
    }

    /**
     * True when at least one entry is not an e-mail. An empty list gives false.
     */
    private boolean isContactHasAtLeastOneNumber(ContactModel contact) {
        for (NumberModel numberModel : contact.getNumbers()) {
            // type 1 is an e-mail
            if (numberModel.getType() != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every stored favorite of the current account against the provider. It keeps only
     * those that still resolve to a named contact, with the id, name and key taken from the
     * provider, and removes duplicates by lookup key. Storage is then replaced with that set.
     */
    private ArrayList<ContactModel> updateFavorites() {
        HashMap<String, ModelInterface> filteredFavoritesMap = new HashMap<>();
        ArrayList<ContactModel> sortedContacts = new ArrayList<>();
        String[] projection = {ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.LOOKUP_KEY, Contacts._ID};
        String selection = ContactsContract.Data.DISPLAY_NAME + " IS NOT NULL AND " + ContactsContract.Data.DISPLAY_NAME + " != ?";
        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor;

        ServiceManager service = ServiceManager.getInstance();
        ModelStorageManager storageManager = (ModelStorageManager) service.getManager("model_storage");
        IAccountManager accountManager = (IAccountManager) service.getManager("account");
        AccountModel accountModel = accountManager.getCurrentAccount();
        // With no signed-in account, all stored favorites are cleared and an empty list is
        // returned.
        if (accountModel == null) {
            storageManager.clearAll(new FavoriteModel());
            return sortedContacts;
        }
        //check scheduled favorites
        ArrayList<ModelInterface> scheduledFavorites = storageManager.getCollectionFiltered(new FavoriteModel(), getFilter());
        if (!scheduledFavorites.isEmpty()) {
            int numberOfContacts = scheduledFavorites.size();
            ArrayList<Uri> lookupUris = new ArrayList<>();

            for (int i = 0; i < numberOfContacts; i++) {
                FavoriteModel favoriteModel = (FavoriteModel) scheduledFavorites.get(i);
                // A lookup URI carries both the stored id and lookup key, so the provider can
                // still find a contact whose id has since changed.
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(favoriteModel.getSystemId(), favoriteModel.getLookupKey());
                lookupUris.add(lookupUri);
            }

            String accountNumber = accountModel.getLogin();
            String accountExtension = accountModel.getExtension();


            for (Uri lookupUri : lookupUris) {
                try {
                    // The single "" argument fills the placeholder in selection, so contacts with
                    // an empty or null display name count as gone.
                    cursor = contentResolver.query(lookupUri, projection, selection, new String[]{""}, null);
                } catch (SecurityException e) {
                    ASLog.e("updateFavorites: can't get contacts: " + e.getMessage());
                    cursor = null;
                }
                if (cursor != null) {
                    int idColumnIndex = cursor.getColumnIndex(Contacts._ID);
                    int nameColumnIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    int keyColumnIndex = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                    if (cursor.moveToFirst()) {
                        long systemId = cursor.getLong(idColumnIndex);
                        String name = cursor.getString(nameColumnIndex);
                        String lookupKey = cursor.getString(keyColumnIndex);

                        // Two stored favorites that now resolve to the same lookup key are
                        // collapsed into one, and the first one wins.
                        if (!filteredFavoritesMap.containsKey(lookupKey)) {

                            FavoriteModel favoriteModel = new FavoriteModel();
                            favoriteModel.setSystemId(systemId);
                            favoriteModel.setLookupKey(lookupKey);
                            favoriteModel.setName(name);
                            favoriteModel.setAccountLogin(accountNumber);
                            favoriteModel.setExstension(accountExtension);
                            filteredFavoritesMap.put(lookupKey, favoriteModel);
                            ContactModel contactModel = new ContactModel();
                            contactModel.setContactId(systemId);
                            contactModel.setLookupKey(lookupKey);
                            contactModel.setName(name);
                            sortedContacts.add(contactModel);
                        }
                    }
                    cursor.close();
                }
            }
        }
        // If no favorite resolved, storage is cleared instead of updated. Favorites whose contacts
        // were deleted disappear either way.
        if (filteredFavoritesMap.isEmpty()) {
            storageManager.clearAll(new FavoriteModel());
        } else {
            storageManager.updateData(new ArrayList<>(filteredFavoritesMap.values()), new FavoriteModel());
        }

        sort(sortedContacts);
        return sortedContacts;
    }

    private void updateFavoritesAsync() {
        // Runs in the update-favorites group. The refreshed list is posted in the same event that
        // getFavoritesListAsync uses.
        performJob(new WorkerJob.Builder().groupId(UPDATE_FAVORITES_JOB_GROUP_ID).runnable(new JobRunnable() {

            ArrayList<ContactModel> favoritesContacts;

            @Override
            public void onJobRun() {
                favoritesContacts = updateFavorites();
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new ContactGetFavoritesEvent(favoritesContacts));
            }
        }).build());
    }

    /**
     * Storage filter keyed by the account's login and extension. With no account the map is empty.
     */
    private Map<String, String> getFilter() {
        Map<String, String> filter = new HashMap<>();
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel accountModel = accountManager.getCurrentAccount();
        if (accountModel != null) {
            filter.put("account_number", accountModel.getLogin());
            filter.put("account_extension", accountModel.getExtension());
        }
        return filter;
    }

    /**
     * Sorts in place by name, ignoring case.
     */
    private void sort(ArrayList<ContactModel> contacts) {
        Collections.sort(contacts, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel contact1, ContactModel contact2) {
                return contact1.getName().compareToIgnoreCase(contact2.getName());
            }
        });
    }

    /**
     * Starts a new model from the shared columns of the current row. Numbers, names and
     * organization are added afterwards by ContactParser.
     */
    private ContactModel createContactFromCommonDataColumns(Cursor commonDataCursor, long contactId, String lookUpKey) {
        ContactModel contact = new ContactModel();
        contact.setContactId(contactId);
        contact.setLookupKey(lookUpKey);
        String name = commonDataCursor.getString(commonDataCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        contact.setName(name);
        return contact;
    }

    /**
     * Null or empty name parts become "", so callers never receive null given or family names from
     * this method.
     */
    private NamesBundle extractNamesBundleFromCursor(Cursor cursor) {
        String givenName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
        String familyName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
        givenName = TextUtils.isEmpty(givenName) ? "" : givenName;
        familyName = TextUtils.isEmpty(familyName) ? "" : familyName;
        return new NamesBundle(givenName, familyName);
    }

    /**
     * Supplied by subclasses.
     */
    protected abstract ArrayList<String> getBridgeNumbers();

    /**
     * Subclass search over the extension directory. searchByExtensions calls it only with a
     * non-empty filter and with includeBridgeNumber false.
     */
    abstract List<ContactModel> getExtensionContacts(ExtensionSearchFilter filter, boolean includeBridgeNumber);

    /**
     * Criteria for getExtensionContacts: a name, an extension number, or a stripped direct number,
     * plus whether entries must have direct numbers and whether matching must be exact.
     */
    static class ExtensionSearchFilter {
        private String name;
        private String extNumber;
        private String directNumber;
        private boolean hasDids;
        private boolean exact;

        ExtensionSearchFilter() {
        }

        void setName(String name) {
            this.name = name;
        }

        void setExtNumber(String extNumber) {
            this.extNumber = extNumber;
        }

        void setDirectNumber(String directNumber) {
            this.directNumber = directNumber;
        }

        void setHasDids(boolean hasDids) {
            this.hasDids = hasDids;
        }

        void setExact(boolean exact) {
            this.exact = exact;
        }

        String getName() {
            return name;
        }

        String getExtNumber() {
            return extNumber;
        }

        String getDirectNumber() {
            return directNumber;
        }

        boolean hasDids() {
            return hasDids;
        }

        boolean isExact() {
            return exact;
        }

        /**
         * Only the three text criteria count. A filter with just hasDids or exact set is still
         * empty, and searchByExtensions then skips the subclass call.
         */
        boolean isFilterEmpty() {
            return TextUtils.isEmpty(name) && TextUtils.isEmpty(extNumber) && TextUtils.isEmpty(directNumber);
        }

        /**
         * Fluent setter chain on one ExtensionSearchFilter instance. build returns that same
         * object, so calls made after build still change it.
         */
        static class Builder {
            private ExtensionSearchFilter mSearchFilter = new ExtensionSearchFilter();

            Builder withName(String name) {
                mSearchFilter.setName(name);
                return this;
            }

            Builder withExtNumber(String extNumber) {
                mSearchFilter.setExtNumber(extNumber);
                return this;
            }

            Builder withDirectNumber(String strippedNumber) {
                mSearchFilter.setDirectNumber(strippedNumber);
                return this;
            }

            Builder hasDirectNumbers(boolean hasDids) {
                mSearchFilter.setHasDids(hasDids);
                return this;
            }

            Builder exact(boolean exact) {
                mSearchFilter.setExact(exact);
                return this;
            }

            ExtensionSearchFilter build() {
                return mSearchFilter;
            }

        }
    }

    /**
     * Groups the Data rows of one query into ContactModels, then passes them to
     * ContactsFilter.process together with the filter text and conditions that produced the query.
     */
    private class ContactParser {
        FilterConditions mFilterConditions;
        String mFilter;
        String mFilterWithoutSeprators;
        boolean isFiltered;

        private ContactParser(FilterConditions filterConditions, String filter, String filterWithoutSeprtors, boolean isFiltered) {
            mFilterConditions = filterConditions;
            mFilter = filter;
            mFilterWithoutSeprators = filterWithoutSeprtors;
            this.isFiltered = isFiltered;
        }

        ArrayList<ContactModel> parseCursor(Cursor cursor) {
            // Insertion order keeps contacts in the cursor's sort order. Rows from the same
            // contact merge into one model through the identifier key.
            LinkedHashMap<ContactIdentifier, ContactModel> contactsMap = new LinkedHashMap<>();
            while (cursor.moveToNext()) {
                int lookupColumn = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                // A row without a lookup key cannot be tied to a contact and is skipped.
                if (cursor.isNull(lookupColumn)) {
                    continue;
                }
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                String lookUpKey = cursor.getString(lookupColumn);
                ContactIdentifier identifier = new ContactIdentifier(contactId, lookUpKey);
                parseAndAssembleContactData(identifier, cursor, contactsMap);
            }
            return ContactsFilter.process(contactsMap, mFilterConditions, mFilter, mFilterWithoutSeprators, isFiltered);
        }

        private void parseAndAssembleContactData(ContactIdentifier contactIdentifier, Cursor dataRowCursor,
                                                 Map<ContactIdentifier, ContactModel> contactModels) {
            // The first row of a contact creates the model from its shared columns. Every row,
            // including that first one, then adds its own data.
            ContactModel contactModel = contactModels.get(contactIdentifier);
            if (contactModel == null) {
                contactModel = createContactFromCommonDataColumns(dataRowCursor, contactIdentifier.getContactId(), contactIdentifier.getLookUpKey());
                contactModels.put(contactIdentifier, contactModel);
            }
            fillExistingContactWithCursor(dataRowCursor, contactModel, mFilterConditions);
        }

        private void fillExistingContactWithCursor(Cursor detailsCursor, ContactModel existingContact,
                                                   FilterConditions conditions) {
            String mimeType = detailsCursor.getString(detailsCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            switch (mimeType) {
                case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                    // Labels are built only when the conditions ask for them. A number already on
                    // the contact, as judged by ContactUtils.containsNumber, is not added twice.
                    NumberModel numberModel = getContactNumberFromCursor(detailsCursor, conditions.withLabels());
                    String number = numberModel.getNumber();
                    if (!TextUtils.isEmpty(number)) {
                        List<NumberModel> existingNumbers = existingContact.getNumbers();
                        if (!ContactUtils.containsNumber(existingNumbers, number)) {
                            existingContact.getNumbers().add(numberModel);
                        }
                    }
                    break;
                case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                    NamesBundle namesBundle = extractNamesBundleFromCursor(detailsCursor);
                    existingContact.setGivenName(namesBundle.givenName);
                    existingContact.setFamilyName(namesBundle.familyName);
                    break;
                case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                    String organization = detailsCursor.getString(detailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    existingContact.setOrganization(organization);
                    break;
            }

            // The ringtone column is shared by every row of a contact, so any non-empty value sets
            // it, and the last such row read wins.
            String ringtone = detailsCursor.getString(detailsCursor.getColumnIndex(ContactsContract.Data.CUSTOM_RINGTONE));
            if (!TextUtils.isEmpty(ringtone)) {
                existingContact.setRingtone(ringtone);
            }
        }
    }

    /**
     * Holds the given and family name from one StructuredName row. Both are "" rather than null
     * when built by extractNamesBundleFromCursor.
     */
    private class NamesBundle {
        private final String givenName;
        private final String familyName;

        private NamesBundle(String givenName, String familyName) {
            this.givenName = givenName;
            this.familyName = familyName;
        }
    }

    /**
     * Call info lookup, bridge-number contact maintenance and contact upload are only declared
     * here, and each concrete subclass supplies them.
     */
    @Override
    public abstract CallInitialInfoDto getCallInitialInfo(final String contactId);

    @Override
    public abstract void updateBridgeNumberContactAsync();

    @Override
    public abstract void insertBridgeNumberContactAsync(final String number, final String name);

    @Override
    public abstract void uploadContactsAsync(final ArrayList<ContactModel> contacts);
}
