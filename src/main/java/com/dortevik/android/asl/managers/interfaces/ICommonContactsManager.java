package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.dto.CallInitialInfoDto;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts of the address book and the company (extensions and direct numbers): search, lookup by
 * number, favorites and the bridge-number contact. The *Async methods post their result on the
 * event bus.
 */
public interface ICommonContactsManager extends IManager {

    /** Order of a contacts list. */
    enum SortType {
        /** By display name. */
        ALPHABET,
        /** By the address book's sort key. */
        ALPHABET_SORT_KEY,
        /** As the address book returns them. */
        NONE
    }

    /** What a contacts search returns and which details it reads. */
    class FilterConditions {
        private boolean withLabels;
        private boolean withEmails;
        private boolean withOrganizations;
        private boolean withExtensions;
        private boolean withDirectNumbers;
        private boolean withPersonalContacts;
        private boolean withDuplicates;
        private boolean hasPhoneNumber;

        /** Address book contacts only, without details. */
        public FilterConditions() {
            this(false, false, false, false, false, true, false, false);
        }

        /**
         * @param withLabels           read the number labels (home, work, ...)
         * @param withEmails           read e-mails; contacts with only an e-mail match too
         * @param withOrganizations    read organizations; contacts with only an organization match too
         * @param withExtensions       add the company's extensions
         * @param withDirectNumbers    add the company's direct numbers
         * @param withPersonalContacts add the address book contacts
         * @param withDuplicates       keep contacts that repeat a number already listed
         * @param hasPhoneNumber       only contacts with a phone number
         */
        public FilterConditions(boolean withLabels, boolean withEmails, boolean withOrganizations,
                                boolean withExtensions, boolean withDirectNumbers, boolean withPersonalContacts,
                                boolean withDuplicates, boolean hasPhoneNumber) {
            this.withLabels = withLabels;
            this.withEmails = withEmails;
            this.withOrganizations = withOrganizations;
            this.withExtensions = withExtensions;
            this.withDirectNumbers = withDirectNumbers;
            this.withPersonalContacts = withPersonalContacts;
            this.withDuplicates = withDuplicates;
            this.hasPhoneNumber = hasPhoneNumber;
        }

        public boolean withLabels() {
            return withLabels;
        }

        public boolean withEmails() {
            return withEmails;
        }

        public boolean withOrganizations() {
            return withOrganizations;
        }

        public boolean withExtensions() {
            return withExtensions;
        }

        public boolean withDirectNumbers() {
            return withDirectNumbers;
        }

        public void setWithDirectNumbers(boolean withDirectNumbers) {
            this.withDirectNumbers = withDirectNumbers;
        }

        public boolean withPersonalContacts() {
            return withPersonalContacts;
        }

        public boolean withDuplicates() {
            return withDuplicates;
        }

        public boolean hasPhoneNumber() {
            return hasPhoneNumber;
        }
    }

    // contacts
    void registerContactsChangesObserver();

    void getAllContactsAsync();

    HashMap<String, ContactModel> getAllNumbersWithContacts();

    HashMap<String, ContactModel> getAllNumbersWithContacts(boolean withDirectNumber);

    ArrayList<ContactModel> getContacts(String filter, FilterConditions conditions, SortType sortType);

    void getFilteredContactsAsync(String filter, FilterConditions conditions, SortType sortType, int requestCode);

    void getAllContactsWithFavoritesAsync();

    ArrayList<ContactModel> getContactsByNumber(String number, boolean withExcludingSpecialContacts);

    void getContactsByNumberAsync(String number, boolean exactMatch);

    void getContactsByNumberAsync(String number, boolean exactMatch, boolean searchForExtension);

    void getContactsByNumberAsync(String number, boolean exactMatch, boolean searchForExtension, boolean searchForDirectNumbers);

    ContactModel getContact(long contactId, String lookUpKey);

    void getContactAsync(String requestId, long contactId, String lookUpKey);

    ContactModel getAddressBookContactByDirectNumber(String remoteNumber);

    ContactModel getAddressBookContact(List<ExtensionsModel.Extension> extensions);

    ContactModel createAnonymousContactModel();

    void uploadContactsAsync(ArrayList<ContactModel> contacts);

    void searchContactsInAddressBookAndMessagingDidsAsync(String requestId, Map<String, ContactModel> contactsNumbersMap);

    Map<String, ContactModel> searchContactsInAddressBookAndMessagingDids(Map<String, ContactModel> map);

    CallInitialInfoDto getCallInitialInfo(String contactId);

    // isolated extensions and direct numbers
    void applyIsolatedExtensionConstraints(List<ContactModel> contactList);

    boolean needApplyIsolatedExtensionConstraintsToCallDetails(List<CallLogItemModel> callLogs);

    NumberModel getDirectNumber(ContactModel contactModel);

    ContactModel dropExtensionNumbersIfIsolatedExtension(ContactModel contact);

    // extensions
    List<ExtensionsModel.Extension> getExtensionByNumber(String number, boolean isExactMatching, ArrayList<ExtensionsModel.Extension> allExtensionContacts);

    List<ExtensionsModel.Extension> getExtensionByNumber(String number, boolean isExactMatching, boolean ifLocalMustBeUsed);

    ArrayList<ExtensionsModel.Extension> getExtensionsForAccount(boolean ifLocalMustBeUsed);

    List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber, boolean ifLocalMustBeUsed);

    List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber, List<ExtensionsModel.Extension> extensionsModelList);

    // favorites
    ArrayList<ContactModel> getFavoritesList();

    void getFavoritesListAsync();

    boolean addContactToFavorites(ContactModel contact);

    void addContactToFavoritesAsync(ContactModel contact);

    boolean isFavorite(ContactModel contact);

    boolean isFavorite(String lookupKey);

    boolean deleteContactFromFavorites(ContactModel contact);

    void deleteContactFromFavoritesAsync(String lookupKey);

    void deleteContactFromFavoritesAsync(ContactModel contact);

    // bridge-number contact (cellular calling)
    void updateBridgeNumberContactAsync();

    void insertBridgeNumberContactAsync(String number, String name);
}
