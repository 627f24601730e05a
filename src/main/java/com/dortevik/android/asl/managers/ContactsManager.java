/*
 * Extends the base contacts manager so that searches and number lookups return company extensions
 * together with device address-book contacts. Extension data comes from the account manager's
 * local cache, with a web retrieval when the cache is empty and the caller allows it. Address-book
 * queries are narrowed so that cellular bridge numbers, and entries carrying the bridge display
 * names, do not appear. The class also keeps a native contact for each bridge number, renaming or
 * creating it on a worker job. Finished jobs report their results by posting events on the event
 * bus. Other managers are fetched from the ServiceManager singleton on every call rather than held
 * in fields.
 */
package com.dortevik.android.asl.managers;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.dortevik.android.asl.dto.CallInitialInfoDto;
import com.dortevik.android.asl.events.BridgeNumberInsertedEvent;
import com.dortevik.android.asl.events.BridgeNumberRestoredEvent;
import com.dortevik.android.asl.events.ContactGetMapEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.FavoriteModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.sip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Package-private; overrides the base manager's hooks so that every query path mixes in extensions
 * or filters out bridge numbers.
 */
class ContactsManager extends AbsContactsManager {

    ContactsManager(Context context) {
        super(context);
    }


    /**
     * Extensions come first in the result, then address-book contacts from the base class, each
     * part added only when its condition flag is set.
     */
    @Override
    ArrayList<ContactModel> getContacts(boolean isDataAll, String currentFilter,
                                        String currentFilterWithoutSeparators,
                                        ICommonContactsManager.FilterConditions conditions, ICommonContactsManager.SortType sortType) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        // Direct-number searches go through the extension directory as well, because direct
        // numbers belong to extensions.
        if(conditions.withExtensions() || conditions.withDirectNumbers()) {
            boolean withDuplicates = conditions.withDuplicates();
            ExtensionSearchFilter.Builder builder = new ExtensionSearchFilter.Builder()
                    .withName(currentFilter).withExtNumber(currentFilterWithoutSeparators);
            if(conditions.withDirectNumbers()) {
                builder.withDirectNumber(currentFilterWithoutSeparators).hasDirectNumbers(true);
            } else {
                // Without direct-number matching there is no direct number to duplicate on, so
                // each matching extension yields exactly one contact.
                withDuplicates = false;
            }
            List<ContactModel> extensions = getExtensionContacts(builder.build(), withDuplicates);
            if(!CollectionUtils.isNullOrEmpty(extensions)) {
                contacts.addAll(extensions);
            }
        }
        if(conditions.withPersonalContacts()) {
            contacts.addAll(super.getContacts(isDataAll, currentFilter,
                    currentFilterWithoutSeparators, conditions, sortType));
        }
        return contacts;
    }

    /**
     * Exact extension matches become contacts listed ahead of the base class's address-book
     * matches; a number that is empty after stripping separators returns an empty list without any
     * lookup.
     */
    @Override
    public ArrayList<ContactModel> getContactsByNumber(String number, boolean isoExtensionCheck) {
        ArrayList<ContactModel> listOfContacts = new ArrayList<>();
        if(!TextUtils.isEmpty(PhoneNumberUtils.stripSeparators(number))) {
            // Passing false lets getExtensionsForAccount fall back to a web retrieval when the
            // local extension cache is empty.
            List<ExtensionsModel.Extension> curOooExt = getExtensionByNumber(number, isoExtensionCheck, false);
            ContactModel extensionContact;
            for(ExtensionsModel.Extension ext : curOooExt) {
                extensionContact = ContactUtils.createExtensionContact(ext);
                listOfContacts.add(extensionContact);
            }
            listOfContacts.addAll(super.getContactsByNumber(number, isoExtensionCheck));
        }
        return listOfContacts;
    }

    /**
     * In non-exact mode an extension matches when its number contains the given text, so "12"
     * matches both "120" and "312". In exact mode the number must first pass
     * ContactUtils.isExtension, and the scan stops at the first equal extension, so at most one is
     * returned.
     */
    @Override
    public List<ExtensionsModel.Extension> getExtensionByNumber(String number, boolean isExactMatching,
                                                                ArrayList<ExtensionsModel.Extension> allExtensionContacts) {
        List<ExtensionsModel.Extension> foundExtensions = new ArrayList<>();
        String extensionNumber;

        if(isExactMatching && !ContactUtils.isExtension(number)) {
            return foundExtensions;
        }

        for(ExtensionsModel.Extension extension : allExtensionContacts) {
            extensionNumber = extension.getNumber();
            if(!isExactMatching) {
                if(extensionNumber.contains(number)) {
                    foundExtensions.add(extension);
                }
            } else {
                if(extensionNumber.equals(number)) {
                    foundExtensions.add(extension);
                    break;
                }
            }
        }

        return foundExtensions;
    }

    /**
     * Looks up the extension list for the account first, then filters it with the list-based
     * overload.
     */
    @Override
    public List<ExtensionsModel.Extension> getExtensionByNumber(String number,
                  boolean isExactMatching, boolean ifLocalMustBeUsed) {
        return getExtensionByNumber(number,
                isExactMatching, getExtensionsForAccount(ifLocalMustBeUsed));
    }

    /**
     * When ifLocalMustBeUsed is true the result may be an empty list, since no network call is
     * made.
     */
    @Override
    public ArrayList<ExtensionsModel.Extension> getExtensionsForAccount(boolean ifLocalMustBeUsed) {
        AccountManager accountManager = (AccountManager)ServiceManager.getInstance().
                getManager("account");
        //first we get local ExtensionsModel if its possible, if cache is empty we have no choice but to
        //perform web service call
        ArrayList<ExtensionsModel.Extension> allExtensionContacts = accountManager.getExtensionsLocal();
        if(allExtensionContacts.isEmpty() && !ifLocalMustBeUsed) {
            allExtensionContacts = accountManager.retrieveCompanyList(false, false, "");
        }
        return allExtensionContacts;
    }

    /**
     * Returns extensions that list boxNumber among their direct numbers.
     */
    @Override
    public List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber,
                                                                    boolean ifLocalMustBeUsed) {
        return getExtensionsByBoxNumber(boxNumber, getExtensionsForAccount(ifLocalMustBeUsed));
    }

    /**
     * A null or empty extension list yields an empty result rather than an error.
     */
    @Override
    public List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber,
                                                                    List<ExtensionsModel.Extension> extensionsModelList) {
        List<ExtensionsModel.Extension> voiceboxExtensions = new ArrayList<>();
        if(!CollectionUtils.isNullOrEmpty(extensionsModelList)) {
            for(ExtensionsModel.Extension extension : extensionsModelList) {
                if(isExtensionNumber(boxNumber, extension)) {
                    voiceboxExtensions.add(extension);
                }
            }
        }
        return voiceboxExtensions;
    }

    /**
     * Compares the box number with each of the extension's direct numbers through
     * ContactUtils.compareNumbers; an extension with no direct numbers never matches.
     */
    private boolean isExtensionNumber(String boxNumber, ExtensionsModel.Extension extension) {
        List<String> directNumberList = extension.getPhoneNumbers();
        if(!CollectionUtils.isNullOrEmpty(directNumberList)) {
            for(String directNumber : directNumberList) {
                if(ContactUtils.compareNumbers(boxNumber, directNumber)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Appends a NOT IN clause on data1 to the base phone selection. For stored bridge numbers 111
     * and 222 the loop builds '111','222',' and the substring cut at the last comma leaves
     * '111','222', giving " AND data1 NOT IN ('111','222') ".
     */
    @Override
    protected String createPhoneSelection(boolean withPhone, String currentFilterWithoutSeparators) {
        String selection = super.createPhoneSelection(withPhone, currentFilterWithoutSeparators);

        //excluding bridge numbers from selection
        ArrayList<String> bridgeNumbers = getBridgeNumbers();
        // With no stored bridge numbers the base selection is returned unchanged, which also
        // avoids producing an empty NOT IN list.
        if(!CollectionUtils.isNullOrEmpty(bridgeNumbers)) {
            String bridgeNumberLine = "'";
            for(String bridgeNumber : bridgeNumbers) {
                bridgeNumberLine += bridgeNumber + "','";
            }
            bridgeNumberLine = bridgeNumberLine.substring(0, bridgeNumberLine.lastIndexOf(","));
            selection += " AND data1 NOT IN (" + bridgeNumberLine + ") ";
        }

        return selection;
    }

    /**
     * Excludes entries named exactly after the bridge name, and any whose name starts with the
     * bridge extension name, since the trailing % is a LIKE wildcard.
     */
    @Override
    protected String createDisplayNameSelection(String currentFilter) {
        String selection = super.createDisplayNameSelection(currentFilter);
        selection += " AND display_name NOT LIKE '" +
                getContext().getString(R.string.cellular_bridge_name) + "'" +
                " AND display_name NOT LIKE '" +
                getContext().getString(R.string.cellular_bridge_ext_name) + "%'";
        return selection;
    }

    /**
     * Matches each extension against the filter in order: empty filter, then name, then extension
     * number, then direct numbers. In non-exact mode the first criterion that matches adds the
     * extension and moves on. In exact mode a criterion whose filter is set must match or the
     * extension is skipped, and the loop stops once one contact has been collected. When
     * duplicates are requested, one extension may yield several contacts.
     */
    @Override
    List<ContactModel> getExtensionContacts(ExtensionSearchFilter params, boolean withDidsDuplicates) {
        ArrayList<ContactModel> contacts = new ArrayList<>();

        AccountManager accountManager = (AccountManager)ServiceManager.getInstance().
                getManager("account");
        ArrayList<ExtensionsModel.Extension> allExtensions = accountManager.getExtensionsLocal(true, false, "");
        // The local copy is used when present; otherwise the company list is fetched, so this call
        // may go to the network.
        if (allExtensions.isEmpty()) {
            allExtensions = accountManager.retrieveCompanyList(true, false, "");
        }
        boolean foundByName, foundByExtNumber, foundByDirectNumber, foundByDidsFlag,
                isFilterEmpty, isExact;
        //isExact show that filter has exact matching string(quoted string) and we need to find equal value
        isExact = params.isExact();
        //withDidsOnly show that we need return contact only if it has dids
        boolean withDidsOnly = params.hasDids();
        for(ExtensionsModel.Extension extension : allExtensions) {
            // Checked at the top of each iteration, so in exact mode only the first extension that
            // passes every set criterion is returned.
            if(isExact && !contacts.isEmpty()) {
                //isExact show that filter has exact matching string(quoted string) and we need to find equal value
                //if we already find the equal contact then we need to stop
                break;
            }

            foundByName = foundByExtNumber = false;
            List<String> directNumbers = extension.getPhoneNumbers();
            // True when direct numbers are not required, or when the extension has at least one;
            // otherwise the extension is ignored entirely.
            foundByDidsFlag = (!withDidsOnly || !CollectionUtils.isNullOrEmpty(directNumbers));
            //extensions without direct numbers are skipped when only extensions with dids are requested
            if(foundByDidsFlag) {
                isFilterEmpty = params.isFilterEmpty();
                if (isFilterEmpty) {
                    //empty filter matches every extension
                    addExtensionsToList(contacts, extension, withDidsDuplicates, null);
                    continue;
                } else {
                    String nameFilter = params.getName();
                    if (!TextUtils.isEmpty(nameFilter)) {
                        foundByName = compareNames(nameFilter, extension.getName(), isExact);
                        if (foundByName) {
                            // In exact mode a name match does not add yet; the extension number
                            // and direct-number checks must also pass before the final add.
                            if (!isExact) {
                                addExtensionsToList(contacts, extension, withDidsDuplicates, null);
                                continue;
                            }
                        } else if (isExact) {
                            continue;
                        }
                    }

                    String extNumberFilter = params.getExtNumber();
                    if (!TextUtils.isEmpty(extNumberFilter)) {
                        foundByExtNumber = compareNumbers(extNumberFilter,
                                extension.getNumber(), isExact);
                        if (foundByExtNumber) {
                            if (!isExact) {
                                addExtensionsToList(contacts, extension, withDidsDuplicates, null);
                                continue;
                            }
                        } else if (isExact) {
                            continue;
                        }
                    }
                }

                String directNumberFilter = params.getDirectNumber();
                // Direct-number matching applies only when direct numbers are required and a
                // direct-number filter is set. The matching number is passed on, so a
                // duplicate-producing add can build a contact around that number.
                if(withDidsOnly && !TextUtils.isEmpty(directNumberFilter)) {
                    for(String pNumber : extension.getPhoneNumbers()) {
                        foundByDirectNumber = compareNumbers(directNumberFilter, pNumber, isExact);
                        if(foundByDirectNumber) {
                            addExtensionsToList(contacts, extension, withDidsDuplicates, pNumber);
                            // Without duplicates one contact per extension is enough, so the scan
                            // stops at the first matching direct number.
                            if(!withDidsDuplicates) {
                                break;
                            }
                        }
                    }
                } else {
                    // Reached in exact mode, or when neither filter was set, so an extension is
                    // added here only if an exact name or extension-number comparison succeeded.
                    if(foundByExtNumber || foundByName) {
                        addExtensionsToList(contacts, extension, withDidsDuplicates, null);
                    }
                }

            }
        }

        return contacts;
    }

    /**
     * Collects the non-empty bridge number from every stored CellularConfig model, keeping their
     * stored order. Duplicates are not removed.
     */
    @Override
    protected ArrayList<String> getBridgeNumbers() {
        ArrayList<String> bridgeNumbers = new ArrayList<>();
        ModelStorageManager modelStorageManager =
                (ModelStorageManager)ServiceManager.getInstance().getManager("model_storage");
        for(ModelInterface mi : modelStorageManager.getCollection(new CellularConfig())) {
            CellularConfig cellularConfig = (CellularConfig)mi;
            String value = cellularConfig.getBridgeNumber();
            if(!TextUtils.isEmpty(value)) {
                bridgeNumbers.add(value);
            }
        }

        return bridgeNumbers;
    }

    /**
     * Runs the lookup on a worker job and posts a ContactGetMapEvent tagged with requestId, so the
     * receiver can match the result to its request.
     */
    @Override
    public void searchContactsInAddressBookAndMessagingDidsAsync(final String requestId,
                                           final Map<String, ContactModel> contactsNumbersMap) {
        // The entries are copied into a new set before the job starts, so adding or removing keys
        // in the caller's map afterwards does not change which numbers are searched; a null map
        // becomes a null set and yields an empty result.
        final Set<Map.Entry<String, ContactModel>> entrySet = contactsNumbersMap != null ?
                new HashSet<>(contactsNumbersMap.entrySet()) : null;
        WorkerJob workerJob = new WorkerJob.Builder().
                runnable(new JobRunnable() {
                    // Starts as an empty map, so the posted event carries a map even if onJobRun
                    // does not assign one.
                    Map<String, ContactModel> resultMap = new HashMap<>();

                    @Override
                    public void onJobRun() {
                        resultMap = searchContactsInAddressBookAndMessagingDids(entrySet);
                    }

                    @Override
                    public void onJobFinish() {
                        getEventBus().post(new ContactGetMapEvent(resultMap, requestId));
                    }
                }).
                build();
        performJob(workerJob);
    }

    /**
     * Synchronous variant; a null map gives an empty result instead of a null.
     */
    @Override
    public Map<String, ContactModel> searchContactsInAddressBookAndMessagingDids(Map<String,
            ContactModel> map) {
        if(map != null) {
            return searchContactsInAddressBookAndMessagingDids(new HashSet<>(map.entrySet()));
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Every input key appears in the result, mapped to null when nothing is found. A contact with
     * a lookup key is reloaded from the address book and kept only if one of its numbers matches
     * the key number. Otherwise the number is searched directly, and the first hit is used.
     */
    private Map<String, ContactModel> searchContactsInAddressBookAndMessagingDids(
            Set<Map.Entry<String, ContactModel>> entrySet) {
        Map<String, ContactModel> resultMap = new HashMap<>();
        if(entrySet == null || entrySet.isEmpty()) {
            return resultMap;
        }
        ContactModel oooContact, lookupContact;
        String localNumber;

        for(Map.Entry<String, ContactModel> entry: entrySet) {
            localNumber = entry.getKey();
            oooContact = entry.getValue();
            lookupContact = null;
            if(oooContact != null && !TextUtils.isEmpty(oooContact.getLookupKey())) {
                ContactModel bookContact = getContact(oooContact.getContactId(), oooContact.getLookupKey());
                if (bookContact != null) {
                    lookupContact = findRemoteNumberInAdressBookContact(localNumber, bookContact);
                }
            } else {
                ArrayList<ContactModel> resultContacts = getContactsByNumber(localNumber, true, false, true);
                if (!CollectionUtils.isNullOrEmpty(resultContacts)) {
                    lookupContact = resultContacts.get(0);
                }
            }
            resultMap.put(localNumber, lookupContact);
        }

        return resultMap;
    }

    /**
     * Both numbers are passed through PhoneNumberFormatter.cutNumberIfNeeded before an equality
     * test, so differently prefixed forms can match; returns the same contact object on a match
     * and null otherwise.
     */
    private ContactModel findRemoteNumberInAdressBookContact(String remoteNumber, ContactModel contact) {
        ArrayList<NumberModel> bookContactNumbers = contact.getNumbers();
        if(bookContactNumbers != null && !bookContactNumbers.isEmpty()) {
            String bookNumber;
            for (NumberModel bookNumberModel : bookContactNumbers) {
                bookNumber = PhoneNumberFormatter.cutNumberIfNeeded(bookNumberModel.getNumber());
                if(!TextUtils.isEmpty(bookNumber)
                        && bookNumber.equals(PhoneNumberFormatter.cutNumberIfNeeded(remoteNumber))) {
                    return contact;
                }
            }
        }
        return null;
    }

    @Override
    public void uploadContactsAsync(ArrayList<ContactModel> contacts) {
    }

    /**
     * Gives the bridge number a readable address-book name made from the caller's contact name (or
     * formatted number) plus a localized suffix. An existing contact holding the bridge number is
     * renamed; otherwise a new native contact is created and merged with the other bridge
     * contacts. The outcome is posted as a BridgeNumberInsertedEvent.
     */
    @Override
    public void insertBridgeNumberContactAsync(final String cellularNumber, final String bridgeNumber) {
        JobRunnable jobRunnable = new JobRunnable() {
            // Starts as the raw cellular number and is replaced by a contact name or formatted
            // number only when WRITE_CONTACTS is granted; this value is what gets logged on
            // finish.
            String mName = cellularNumber;
            boolean mSuccess = false;

            @Override
            public void onJobRun() {
                // Zero is PackageManager.PERMISSION_GRANTED, so without write access nothing is
                // changed and mSuccess stays false.
                if (PermissionsChecker.checkSelfPermission(getContext(),
                        new String[]{"android.permission.WRITE_CONTACTS"}) == 0) {
                    ArrayList<ContactModel> contacts = getContactsByNumber(mName, true, true, true);
                    if (contacts != null && !contacts.isEmpty()) {
                        mName = contacts.get(0).getName();
                        ASLog.d("insertBridgeNumberContactAsync: " + "found contact with name " + mName);
                    } else {
                        mName = PhoneNumberFormatter.formatNumber(cellularNumber);
                    }
                    String contactName = mName + " " + getContext().getResources().getString(R.string.cellular_via_ooma);
                    ASLog.d("insertBridgeNumberContactAsync: bridge number " + bridgeNumber);
                    // Renaming is tried first so an existing bridge contact is reused rather than
                    // duplicated.
                    mSuccess = updateSNContactName(contactName, bridgeNumber);
                    if(!mSuccess) {
                        ArrayList<String> bridgeNumbers = new ArrayList<>();
                        bridgeNumbers.add(bridgeNumber);
                        //isNeedToMerge show that number should be merged with existing one
                        boolean isNeedToMerge = true;
                        mSuccess = createNativeContact(contactName, bridgeNumbers, isNeedToMerge);
                    }
                }
            }

            @Override
            public void onJobFinish() {
                // Logging and the event run in onJobFinish, so they happen even when the
                // permission check stopped the work.
                ILoggerManager loggerManager =
                        (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                loggerManager.logCellularCallStart(cellularNumber,
                        NetworkConnectionHelper.getNetworkStatus(getContext()), mName);
                getEventBus().post(new BridgeNumberInsertedEvent(mSuccess, bridgeNumber));

            }
        };
        performJob(new WorkerJob.Builder().
                runnable(jobRunnable).
                build());
    }

    /**
     * Resets the bridge contact to the generic bridge name on a worker job and then posts a
     * BridgeNumberRestoredEvent.
     */
    @Override
    public void updateBridgeNumberContactAsync() {
        final String name = getContext().getResources().getString(R.string.cellular_bridge_name);
        JobRunnable jobRunnable = new JobRunnable() {
            @Override
            public void onJobRun() {
                updateBridgeNumberContact(name);
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new BridgeNumberRestoredEvent());
            }
        };
        performJob(new WorkerJob.Builder().
                runnable(jobRunnable).
                build());

    }

    /**
     * Anonymous numbers return at once with an empty lookup key and an anonymous contact model.
     * Other numbers are normalized to international form with a plus before the lookup, and the
     * first matching contact supplies the display name and lookup key. When nothing matches, the
     * normalized number is shown.
     */
    @Override
    public CallInitialInfoDto getCallInitialInfo(String number) {
        // Check if number is anonymous
        if (ContactUtils.isAnonymousNumber(number)) {
            return new CallInitialInfoDto(number, "", createAnonymousContactModel());
        }

        String displayName = "";
        String lookup = "";
        ContactModel contactModel = null;

        number = PhoneNumberFormatter.getFormattedNumbers(number).getCountryNumberWithPlus();
        ArrayList<ContactModel> listOfContacts = getContactsByNumber(number, true, true, true);
        // Check if isolated extension is enabled
        if (((IConfigurationManager)ServiceManager.getInstance().
                getManager("configuration")).
                getConfiguration().isIsolatedExtensionEnabled()) {
            // Runs only when the configuration enables isolated extensions, and it is applied
            // before the first contact is chosen.
            applyIsolatedExtensionConstraints(listOfContacts);
        }
        if (!listOfContacts.isEmpty()) {
            contactModel = listOfContacts.get(0);
            // Check if number is anonymous
            if (ContactUtils.isAnonymousNumber(number)) {
                displayName = "";
                lookup = "";
            } else {
                // A contact whose visible name is empty is shown by its number, so the caller
                // always gets a non-empty label for a non-empty number.
                displayName = (contactModel.getVisibleName().equals("")) ?
                        number : contactModel.getName();
                lookup = contactModel.getLookupKey();
            }
        } else {
            displayName = number;
            lookup = "";
        }

        return new CallInitialInfoDto(displayName, lookup, contactModel);
    }

    /**
     * Case-insensitive; a null contact name is treated as empty, so it can match only an empty
     * filter. Example: non-exact "ann" matches "Joanna", while exact mode needs "ann" to equal the
     * whole lowercased name.
     */
    private boolean compareNames(String nameFilter, String nameContact, boolean isExact) {
        nameFilter = nameFilter.toLowerCase();
        if(nameContact != null) {
            nameContact = nameContact.toLowerCase();
        } else {
            nameContact = "";
        }
        return isExact ? nameContact.equals(nameFilter) : nameContact.contains(nameFilter);
    }

    /**
     * Exact mode defers to ContactUtils.compareNumbers; otherwise a plain substring test is used,
     * so "55" matches "1550".
     */
    private boolean compareNumbers(String filterNumber, String comparedNumber, boolean isExact) {
        return isExact ? ContactUtils.compareNumbers(comparedNumber, filterNumber) :
                comparedNumber.contains(filterNumber);
    }

    /**
     * With duplicates, ContactUtils.createExtensionContacts may return several contacts for one
     * extension, built around directNumber when it is given; otherwise exactly one contact is
     * added.
     */
    private void addExtensionsToList(ArrayList<ContactModel> listToAdd, ExtensionsModel.Extension extension,
                                     boolean withDidsDuplicates, String directNumber) {
        if(withDidsDuplicates) {
            listToAdd.addAll(ContactUtils.createExtensionContacts(extension, directNumber));
        } else {
            listToAdd.add(ContactUtils.createExtensionContact(extension));
        }
    }

    /**
     * Returns true only when a rename was issued. It returns false when no contact holds the
     * bridge number, when that contact's name is null, or when the name already equals the
     * requested one. The first entry of this class's getContactsByNumber is used, and extension
     * matches are placed ahead of address-book contacts in that list.
     */
    private boolean updateSNContactName(String name , String bridgeNumber) {
        ArrayList<ContactModel> snContacts = getContactsByNumber(bridgeNumber, true);
        if(snContacts == null || snContacts.isEmpty()) {
            return false;
        }
        ContactModel snContact = snContacts.get(0);
        String insertedName = snContact.getName();
        if(insertedName != null && !insertedName.equals(name)) {
            ASLog.d("updateSNContactName: update contact " + insertedName + ", service number " +
                    bridgeNumber + " with name " + name);
            updateSNContact(snContact.getLookupKey(), name);
            return true;
        }
        ASLog.d("updateSNContactName: name is null or equals newName: " + insertedName);
        return false;
    }

    /**
     * The bridge number comes from the locally stored cellular config, and nothing happens without
     * WRITE_CONTACTS.
     */
    private void updateBridgeNumberContact(String name) {
        if (PermissionsChecker.checkSelfPermission(getContext(),
                new String[]{"android.permission.WRITE_CONTACTS"}) == 0) {
            AccountPreferencesManager prefsManager = (AccountPreferencesManager)
                    ServiceManager.getInstance().getManager("account_prefs");
            String bridgeNumber = prefsManager.getCellularConfigLocal().getBridgeNumber();
            updateSNContactName(name, bridgeNumber);
        }
    }

    /**
     * Deletes the raw contacts of the first contact that holds the bridge number. The
     * caller_is_syncadapter flag makes the provider remove the rows outright instead of only
     * marking them deleted. Failures are logged and not rethrown.
     */
    private void deleteFromNativeContacts(String bridgeNumber) {
        ArrayList<ContactModel> snContacts = getContactsByNumber(bridgeNumber, true);
        ContentResolver cr = getContext().getContentResolver();
        if(snContacts != null && !snContacts.isEmpty()) {
            ContactModel snContact = snContacts.get(0);
            String lookupKey = snContact.getLookupKey();
            if(!TextUtils.isEmpty(lookupKey)) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                ops.add(ContentProviderOperation.newDelete(
                        ContactsContract.RawContacts.CONTENT_URI.buildUpon().
                                appendQueryParameter("caller_is_syncadapter", "true").build()).
                        withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",
                                new String[]{getContactId(lookupKey)}).
                        build());
                try {
                    cr.applyBatch(ContactsContract.AUTHORITY, ops);
                    ASLog.d("updateBridgeNumberContactAsync: " + "service number: " + bridgeNumber +
                            " was deleted successfully from contact named: " + snContact.getName());
                } catch (RemoteException | OperationApplicationException e) {
                    ASLog.e("updateBridgeNumberContactAsync: " + "can't delete a contact from native" +
                            " contacts list: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Resolves a lookup key to the contact _ID from the first matching row, or returns an empty
     * string when the query gives no row or a null cursor.
     */
    private String getContactId(String contactLookupKey) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID};
        String selection = ContactsContract.Contacts.LOOKUP_KEY + " = ?";
        String[] selectionArgs = new String[]{contactLookupKey};
        String sortOrder = null;
        String contactId = "";
        ContentResolver cr = getContext().getContentResolver();
        Cursor cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cur != null) {
            if (cur.moveToFirst()) {
                contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cur.close();
        }
        return contactId;
    }

    /**
     * Returns the first raw contact _ID of the given contact, or "" when none is found.
     */
    private String getRawContactId(String contactId) {
        String rawContactId = "";
        Cursor cur = getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                rawContactId = cur.getString(0);
            }
            cur.close();
        }
        return rawContactId;
    }

    /**
     * Inserts one device-local raw contact (null account type and name) holding a structured name
     * and one custom-labelled phone row per number, in a single batch. When merging is requested,
     * the new raw contact is then tied to the contact of another stored bridge number. Returns
     * true if the merge succeeded, or otherwise whether the insert succeeded.
     */
    private boolean createNativeContact(String name, ArrayList<String> bridgeNumber,
                                        boolean isNeedToMerge) {

        if (PermissionsChecker.checkSelfPermission(getContext(),
                new String[]{"android.permission.WRITE_CONTACTS"}) != 0) {
            return false;
        }
        String uri = "";
        boolean rez = false;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        final String label = getContext().getResources().getString(R.string.cellular_label);
        // Taken before anything is added, so it is 0, the index of the raw-contact insert; the
        // data rows use it as a back reference to receive the new raw contact's id.
        int backReferenceId = ops.size();
        // automatic aggregation is allowed only when the contact should be merged,
        // otherwise aggregation is disabled
        int aggregationMode = isNeedToMerge ? ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT :
                ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED;
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, aggregationMode)
                .build());
        ASLog.d("createNativeContact: " + "name " + name);
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backReferenceId)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());

        for(String number : bridgeNumber) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backReferenceId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, label)
                    .build());

        }

        try {
            ContentProviderResult[] res =
                    getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // The first result belongs to the raw-contact insert, so the last path segment of its
            // uri is the new raw contact id used in the merge below.
            uri = res[0].uri.getLastPathSegment();
            ASLog.d("createNativeContactAsync: " + "contact with name: " + name +
                    " and bridgeNumber: " + bridgeNumber.toString() + " is created successfully");
            rez = true;
        } catch (RemoteException | OperationApplicationException e) {
            ASLog.e("createNativeContactAsync: " + "can't create a contact with name: " + name +
                    " and bridgeNumber: " + bridgeNumber.toString() +
                    " into native contacts list: " + e.getMessage());
        }
        if(isNeedToMerge) {

            // Starts from the stored bridge numbers and removes those just inserted. For example,
            // stored [A, B] with B inserted leaves [A], and the new contact is joined to the
            // contact holding A.
            ArrayList<String> bridgeNumbers = getBridgeNumbers();
            for(String number : bridgeNumber) {
                bridgeNumbers.remove(number);
            }
            if (!CollectionUtils.isNullOrEmpty(bridgeNumbers)) {
                ASLog.d("createNativeContactAsync: " + "saved bridge numbers " + bridgeNumbers.toString());
                ArrayList<ContactModel> contacts = getContactsByNumber(bridgeNumbers.get(0), false);
                if (!contacts.isEmpty()) {
                    ASLog.d("createNativeContactAsync: " + "merging contact uri " + uri + " with uri " + contacts.get(0).getContactId());
                    ops = new ArrayList<>();
                    // merge contacts by providing an aggregation exception
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                            .withValue(ContactsContract.AggregationExceptions.TYPE,
                                    ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
                            .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, uri)
                            .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2,
                                    getRawContactId(String.valueOf(contacts.get(0).getContactId())))
                            .build());

                    try {
                        getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                        ASLog.d("createNativeContactAsync: " + "merge with name: " + name +
                                " and bridgeNumber: " + bridgeNumbers.toString() +
                                " is merged successfully");
                        return true;
                    } catch (RemoteException | OperationApplicationException e) {
                        ASLog.e("createNativeContactAsync: " + "can't merge a contact with name: " + name +
                                " and bridgeNumber: " + bridgeNumbers.toString() +
                                " into native contacts list: " + e.getMessage());
                    }
                }
            }
        }
        return rez;
    }

    /**
     * Rewrites the account_number column of stored favorites belonging to the old account number
     * and extension, so they follow the account to its new number.
     */
    public void updateFavoritesForNewAccountNumber(final String oldAccountNumber, final String accountExtension,
                                                   final String newAccountNumber) {
        ModelStorageManager modelStorageManager =
                (ModelStorageManager)ServiceManager.getInstance().getManager("model_storage");
        HashMap<String, String> values = new HashMap<>();
        values.put("account_number", newAccountNumber);
        modelStorageManager.updateDataForAccount(new FavoriteModel(), oldAccountNumber, accountExtension, values);
    }
}
