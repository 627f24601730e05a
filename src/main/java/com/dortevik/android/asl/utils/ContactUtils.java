/*
 * Phone-number and contact helpers: validation, comparison, detection of anonymous, emergency and
 * extension numbers, launching the system contacts editor, avatar URLs, and turning extension
 * records into ContactModel lists. Several methods read the country from AppConfigManager through
 * ServiceManager. Without a loaded config, they fall back to the app locale's country or to fixed
 * defaults: 911, and extensions of 3 to 5 digits. The three contact-editing methods share
 * requestPermissions and build their intent only inside its callback, and only when every contacts
 * permission is granted. Number comparison and contact lookup lean on PhoneNumberFormatter and
 * FormattedNumber, so equal numbers match even when written differently.
 */
package com.dortevik.android.asl.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Range;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.ApiTokenStore;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.utils.validationstrategy.CommonValidationStrategy;
import com.dortevik.android.asl.utils.validationstrategy.IValidationStrategy;
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactUtils {
    public static final int COUNTRY_NUMBER_LENGTH = 11;
    public static final int AREA_NUMBER_LENGTH = 10;

    private static final int EXTENSION_MIN_LENGTH = 3;
    private static final int EXTENSION_MAX_LENGTH = 5;

    public static final String PLUS_SYMBOL = "+";
    public static final String REGEX_FOR_ONLY_NUMBERS = "^[0-9]+$";
    public static final String REGEX_NUMBER_WITH_OPTIONAL_PLUS = "\\+?\\d+";
    public static final String REGEX_FOR_ZERO_NUMBER_WITH_OPTIONAL_PLUS = "\\+?[0]+";
    private static final String REGEX_FOR_FORMATTED_NUMBER_WITH_OPTIONAL_PLUS = "\\+?[#()*0-9\\s-]+";
    public static final String REGEX_FOR_FORMAT_NUMBER = "[^+#*0-9]";
    public static final String REGEX_FOR_FORMAT_NUMBER_WITHOUT_PLUS = "[^#*0-9]";
    public static final String REGEX_FOR_ONLY_LETTERS = "[a-zA-Z]";
    public static final String REGEX_FOR_KEEP_ONLY_NUMBERS = "[^0-9]";
    public static final String REGEX_ONLY_PHONE_NUMBER_WITH_FORMATTING_SIGNS = "[+#*0-9\\s-]";
    private static final String US_EMERGENCY_NUMBER = "911";

    /**
     * Rejects null, empty and all-digit keys; for example "1234" gives false and "abc12" gives
     * true.
     */
    public static boolean isValidLookUpKey(String aKey) {
        return aKey != null && !aKey.isEmpty() && !aKey.matches("[0-9]+");
    }

    public static void requestPermissions(PermissionsChecker permissionsChecker, boolean withRequest,
                                          PermissionsChecker.OnPermissionChanged onPermissionChanged) {
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // The same fixed code 0 goes to the checker and to the immediate callback, so a listener
        // sees one request code on either path.
        int requestCode = 0;

        int permissionStatus = permissionsChecker.checkSelfPermission(permissions, withRequest, requestCode, onPermissionChanged);

        // If permission was granted, execute callback action with result OK
        if (onPermissionChanged != null && permissionStatus == PackageManager.PERMISSION_GRANTED) {
            onPermissionChanged.onRequestPermissionsResult(requestCode, permissions, true);
        }
    }

    /**
     * Opens the system editor for the contact addressed by the lookup URI built from the id and
     * the key. When the permission is refused, nothing happens. When no activity can start, a
     * short toast shows errorMessage.
     */
    public static void editContact(PermissionsChecker permissionsChecker, final Context context,
                                   long contactId, String lookupKey, String errorMessage) {
        requestPermissions(permissionsChecker, true, (requestCode, permissions, isAllPermissionsGranted) -> {
            if (!isAllPermissionsGranted) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(ContactsContract.Contacts.getLookupUri(contactId, lookupKey));
            // This Contacts-app extra asks the editor to close after saving, so the user comes
            // back to this app.
            intent.putExtra("finishActivityOnSaveCompleted", true);
            if (!SystemUtils.startExternalActivity(context, intent)) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ACTION_INSERT_OR_EDIT lets the user choose an existing contact or a new one, with
     * phoneNumber prefilled; failure handling is the same as in editContact.
     */
    public static void addToContactToExisting(PermissionsChecker permissionsChecker, final Context context, String phoneNumber, String errorMessage) {
        requestPermissions(permissionsChecker, true, (requestCode, permissions, isAllPermissionsGranted) -> {
            if(!isAllPermissionsGranted) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            intent.putExtra("finishActivityOnSaveCompleted", true);

            if (!SystemUtils.startExternalActivity(context, intent)) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens a new raw-contact form with phoneNumber prefilled; the permission gate and error toast
     * work as in the two methods above.
     */
    public static void addToContacts(PermissionsChecker permissionsChecker, final Context context, String phoneNumber, String errorMessage) {
        requestPermissions(permissionsChecker, true, (requestCode, permissions, isAllPermissionsGranted) -> {
            if(!isAllPermissionsGranted) {
                return;
            }
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            intent.putExtra("finishActivityOnSaveCompleted", true);

            if (!SystemUtils.startExternalActivity(context, intent)) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null first number never matches. When either number is anonymous, both are compared raw;
     * otherwise phone-like numbers are first converted to national format, so different spellings
     * that format alike compare equal. For example, ("123", null) makes isAnonymousNumber(null)
     * true, skips formatting, and "123".equals(null) returns false.
     */
    public static boolean compareNumbers(String number1, String number2) {
        if (number1 == null) {
            return false;
        }
        if (!isAnonymousNumber(number1) && !isAnonymousNumber(number2)) {
            if (isPhoneNumber(number1)) {
                number1 = PhoneNumberFormatter.getNumberInFormat(number1, AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
            }
            if (isPhoneNumber(number2)) {
                number2 = PhoneNumberFormatter.getNumberInFormat(number2, AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
            }
        }
        return number1.equals(number2);
    }

    /**
     * Null or empty input, the exact labels "Restricted" and "Unavailable", "Anonymous" in any
     * case, and all-zero strings with an optional leading plus such as "+000" all count as
     * anonymous.
     */
    public static boolean isAnonymousNumber(String number) {
        return TextUtils.isEmpty(number)
                || "Restricted".equals(number)
                || "Anonymous".equalsIgnoreCase(number)
                || "Unavailable".equals(number)
                || number.matches(REGEX_FOR_ZERO_NUMBER_WITH_OPTIONAL_PLUS);
    }

    /**
     * Uses the common strategy and does not require the input to match the national format
     * exactly.
     */
    public static boolean isValidNumber(String phoneNumber) {
        return isValidNumber(phoneNumber, false);
    }

    /**
     * This method validates the phone number
     *
     * @param phoneNumber - number to be validated
     * @param isAnyNumberAllowed - whether any number without formatting is allowed as input.
     */
    public static boolean isValidNumber(String phoneNumber, boolean isAnyNumberAllowed) {
        return isValidNumber(phoneNumber, isAnyNumberAllowed, new CommonValidationStrategy()).isNumberValid();
    }

    /**
     * This method returns the NumberValidationResult
     *
     * @param phoneNumber - number to be validated
     * @param isAnyNumberAllowed - whether any number without formatting is allowed as input.
     * @param strategy - validation strategy to be used in the validation.
     */
    public static NumberValidationResult isValidNumber(String phoneNumber, boolean isAnyNumberAllowed, IValidationStrategy strategy) {
        // Separators are removed first, so the exact-match check below compares digit strings
        // without spaces or hyphens.
        phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        // Pre-validation
        if (TextUtils.isEmpty(phoneNumber)) {
            return new NumberValidationResult(false);
        }

        ServiceManager serviceManager = ServiceManager.getInstance();
        AppConfigManager appConfigManager = (AppConfigManager) serviceManager.getManagerV2("app_config_manager");
        ILocalizationManager localizationManager = (ILocalizationManager) serviceManager.getManager("localization");
        AppConfig config = appConfigManager.getAppConfig();
        // With no config loaded, the region comes from the current app locale's country instead.
        String countryKey = config != null ? config.getCountry().getCountryKey() : localizationManager.getCurrentAppLocale().getCountry();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        NumberValidationResult validationResult = new NumberValidationResult(false);

        try {
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, countryKey);
            // The strategy alone decides validity for the region; a NumberParseException leaves
            // the initial invalid result in place.
            validationResult = strategy.isNumberValidForRegion(phoneUtil, parsedNumber, phoneNumber, countryKey);

            // Check for exact match if required.
            if (validationResult.isNumberValid() && isAnyNumberAllowed) {
                // In exact-match mode, the number must already be written in national form. For
                // example, "+12025550123" formats nationally to "2025550123", which differs from
                // the input, so the result turns invalid.
                String number = PhoneNumberUtils.stripSeparators(phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                boolean exactMatch = !TextUtils.isEmpty(number) && number.equals(phoneNumber);
                validationResult.setIsNumberValid(exactMatch);
            }
        } catch (NumberParseException e) {
            ASLog.e("NumberParseException was thrown: " + e);
        }
        return validationResult;
    }

    /**
     * Separators are stripped first, so "+1 234-5678" passes; any letter, '#' or '*' fails the
     * digits-with-optional-plus pattern.
     */
    public static boolean isValidNumberForMessage(String phoneNumber) {
        phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        return phoneNumber != null && phoneNumber.matches(REGEX_NUMBER_WITH_OPTIONAL_PLUS);
    }

    /**
     * Uses an exact string match after stripping separators, so "+911" or "9110" are not emergency
     * numbers. The config's country list is used when one exists; otherwise only 911 counts.
     */
    public static boolean isEmergencyNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        String phoneNumber = PhoneNumberUtils.stripSeparators(number);
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = appConfigManager.getAppConfig();

        if(appConfig != null) {
            for (String emergencyNumber : appConfig.getCountry().getEmergencyNumbers()) {
                if (emergencyNumber.equals(phoneNumber)) {
                    return true;
                }
            }
        } else {
            return US_EMERGENCY_NUMBER.equals(phoneNumber);
        }
        return false;
    }

    public static boolean isExtension(String number) {
        // The emergency check runs first, so "911" is never an extension even though it has three
        // digits.
        if (TextUtils.isEmpty(number) || isEmergencyNumber(number) || !number.matches(REGEX_FOR_ONLY_NUMBERS)) {
            return false;
        }
        long extensionNumber = 0;
        try {
            // A digit string too long for a long overflows and is reported as not an extension.
            extensionNumber  = Long.parseLong(number);
        } catch (NumberFormatException e) {
            ASLog.e("Invalid remote number " + number, e);
            return false;
        }

        AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = appConfigManager.getAppConfig();

        if(appConfig != null){
            // Each configured range is checked with Range.contains, which includes both bounds; a
            // number outside every range returns false.
            for(Range<Long> extensionRange : appConfig.getCountry().getExtensionRangesLong()) {
                if(extensionRange.contains(extensionNumber)) {
                    return true;
                }
            }
            return false;
        } else {
            // Without config only the length counts: "101" is an extension, while "12" and
            // "123456" are not.
            int extensionLength = number.length();
            return extensionLength >= EXTENSION_MIN_LENGTH && extensionLength <= EXTENSION_MAX_LENGTH;
        }
    }

    /** True when any of the contact's numbers is typed as an extension. */
    public static boolean isContactExtension(ContactModel contact) {
        // A null contact or a null number list gives false.
        if (contact == null || contact.getNumbers() == null) return false;
        for (NumberModel number : contact.getNumbers()) {
            if (number.getType() == NumberModel.EXTENSION) return true;
        }
        return false;
    }

    /**
     * Accepts an optional leading plus followed by at least one digit, '#', '*', parenthesis,
     * space or hyphen. For example "(234) 567-8900" passes, while "abc" and "" fail.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches(REGEX_FOR_FORMATTED_NUMBER_WITH_OPTIONAL_PLUS);
    }

    /**
     * Returns the digit count of the largest configured upper bound, but never less than 3. Ranges
     * [100,199] and [1000,9999] give 4, and a config with no ranges gives 3. Without config the
     * result is 5.
     */
    public static int getMaxExtensionLength() {
        AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = appConfigManager.getAppConfig();
        int extensionMaxLength = EXTENSION_MIN_LENGTH;
        if(appConfig != null){
            for(Range<Long> extensionRange : appConfig.getCountry().getExtensionRangesLong()) {
                int tempMaxLength = extensionRange.getUpper().toString().length();
                if(tempMaxLength > extensionMaxLength) {
                    extensionMaxLength = tempMaxLength;
                }
            }
            return extensionMaxLength;
        }else {
            return EXTENSION_MAX_LENGTH;
        }
    }

    /**
     * Method for searching
     * @param number - phone number in any format
     * @param contacts - map where key is any phone number format. Should use FormattedNumber to get different formats for the element
     *                 if only the specific one format in contact.
     * @return Contact if found or null otherwise
     */
    public static <C> C findContactByNumber(String number, Map<String, C> contacts) {
        C contact;

        FormattedNumber formattedNumbers = PhoneNumberFormatter.getFormattedNumbers(number);

        contact = contacts.get(formattedNumbers.getNationalNumber());
        if (contact != null) {
            return contact;
        }
        contact = contacts.get(formattedNumbers.getCountryNumber());
        if (contact != null) {
            return contact;
        }
        contact = contacts.get(formattedNumbers.getCountryNumberWithPlus());
        if (contact != null) {
            return contact;
        }

        return contacts.get(formattedNumbers.getFullNumber());
    }

    /**
     * Uses find, so a match anywhere in the text counts, unlike String.matches, which needs the
     * whole string. For example, matches(REGEX_FOR_ONLY_LETTERS, "12a") is true. The pattern is
     * compiled again on every call.
     */
    public static boolean matches(String regex, String text) {
        return Pattern.compile(regex).matcher(text).find();
    }

    /**
     * Case-sensitive, so "us" returns false.
     */
    public static boolean isUsaOrCanadaRegion(String countryKey) {
        return "US".equals(countryKey) || "CA".equals(countryKey);
    }

    /**
     * Returns the uppercased first character when it is a letter, otherwise "#". "alice" gives
     * "A", "7up" gives "#", and null or empty gives "#".
     */
    public static String getSortKey(String name) {
        String key = "#";

        if (!TextUtils.isEmpty(name)) {
            char nameFirstChar = name.charAt(0);
            if (Character.isLetter(nameFirstChar)) {
                key = String.valueOf(nameFirstChar).toUpperCase();
            }
        }
        return key;
    }

    public static String createAvatarUrl(String origin, String accountId, String userId) {
        // origin is concatenated as is, so it must end with a slash. The current access token is
        // read on each call and placed in the query string.
        return origin + "accounts/" + accountId + "/users/" + userId + "/photo?auth_token=" + ApiTokenStore.INSTANCE.getAccessToken();
    }

    public static String createAvatarThumbnailUrl(String origin, String accountId, String userId) {
        // With the feature off, the full photo URL is returned instead of the thumbnail one.
        if (Feature.AVATAR_USE_THUMBNAIL_API.isEnabled()) {
            return origin + "accounts/" + accountId + "/users/" + userId + "/thumbnail?auth_token=" + ApiTokenStore.INSTANCE.getAccessToken();
        } else {
            return ContactUtils.createAvatarUrl(origin, accountId, userId);
        }
    }

    /**
     * Strips separators, then drops one leading plus: "+1 234-5678" becomes "12345678". Input that
     * is not phone-like after stripping comes back unchanged, separators included.
     */
    public static String numberWithoutPlusAndSeparatorsOrText(String originNumber) {
        String phoneNumber = PhoneNumberUtils.stripSeparators(originNumber);
        if (!isPhoneNumber(phoneNumber)) {
            return originNumber;
        } else if (phoneNumber.startsWith(PLUS_SYMBOL)) {
            phoneNumber = phoneNumber.substring(1);
        }
        return phoneNumber;
    }

    /**
     * Like numberWithoutPlusAndSeparatorsOrText, but input that is not phone-like gives null.
     */
    public static String numberWithoutPlusAndSeparatorsOrNull(String originNumber) {
        String phoneNumber = PhoneNumberUtils.stripSeparators(originNumber);
        if (!isPhoneNumber(phoneNumber)) {
            return null;
        } else if (phoneNumber.startsWith(PLUS_SYMBOL)) {
            phoneNumber = phoneNumber.substring(1);
        }
        return phoneNumber;
    }

    /**
     * True when one of the numbers equals the given number by compareNumbers.
     */
    public static boolean containsNumber(List<NumberModel> numbers, String number) {
        // A null list gives false. Each stored number goes first into compareNumbers, so a stored
        // null never matches.
        if (numbers == null) {
            return false;
        }
        for (NumberModel numberModel : numbers) {
            if (compareNumbers(numberModel.getNumber(), number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A contact for an extension: its name, its extension number and all of its direct numbers.
     */
    public static ContactModel createExtensionContact(ExtensionsModel.Extension extension) {
        // Passes every direct number of the extension to the private builder.
        return createExtensionContact(extension, extension.getPhoneNumbers());
    }

    /**
     * One contact per direct number of the extension, each with the extension number and that
     * direct number. A given directNumber keeps only the direct numbers equal to it. An extension
     * left with no direct number gives one contact with the extension number alone.
     */
    public static ArrayList<ContactModel> createExtensionContacts(ExtensionsModel.Extension extension, String directNumber) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        List<String> dids = extension.getPhoneNumbers();
        if (dids != null) {
            for (String did : dids) {
                // Matching goes through compareNumbers, so a direct number written differently
                // from directNumber still matches when both format to the same national string.
                if (directNumber == null || compareNumbers(did, directNumber)) {
                    ArrayList<String> singleDid = new ArrayList<>();
                    singleDid.add(did);
                    contacts.add(createExtensionContact(extension, singleDid));
                }
            }
        }
        // Ensures the caller always gets at least one contact, even if no direct number exists or
        // none matches.
        if (contacts.isEmpty()) {
            contacts.add(createExtensionContact(extension, null));
        }
        return contacts;
    }

    /**
     * The extension number comes first and is typed EXTENSION, but only when it is not empty; each
     * direct number follows, typed DID. With an empty extension number and a null list, the
     * contact gets an empty number list.
     */
    private static ContactModel createExtensionContact(ExtensionsModel.Extension extension, List<String> dids) {
        ContactModel contact = new ContactModel();
        contact.setName(extension.getName());
        ArrayList<NumberModel> numbers = new ArrayList<>();
        if (!TextUtils.isEmpty(extension.getNumber())) {
            NumberModel extensionNumber = new NumberModel(extension.getNumber());
            extensionNumber.setType(NumberModel.EXTENSION);
            numbers.add(extensionNumber);
        }
        if (dids != null) {
            for (String did : dids) {
                NumberModel didNumber = new NumberModel(did);
                didNumber.setType(NumberModel.DID);
                numbers.add(didNumber);
            }
        }
        contact.setNumbers(numbers);
        return contact;
    }
}
