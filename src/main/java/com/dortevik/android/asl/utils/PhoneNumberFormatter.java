/*
 * Turns phone numbers into the forms used for messaging and display, using the country code from
 * the app configuration. The messaging forms come from the shared plus-form normalizer: web
 * requests keep the leading plus, and the plain messaging form strips it. The display helpers
 * convert to the plus form first, unless told to skip the country code, and then apply
 * formatNumber.
 */
package com.dortevik.android.asl.utils;

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.contacts.domain.NormalizedNumbersFormatUtils;
import com.dortevik.android.asl.managers.ServiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhoneNumberFormatter extends AbsPhoneNumberFormatter {

    /**
     * This is the fallback country code, used only when no app config is available.
     */
    private static final String COUNTRY_CODE_US = "1";

    public static String getMessagingFormatNumber(String number) {
        String countryCode = getCountryCode();
        return getCountryNumber(number, countryCode);
    }

    public static List<String> getMessagingWebRequestFormatNumbers(Collection<String> numbers) {
        // The country code is read once per call and reused for every number. Numbers keep their
        // plus sign here, unlike in getMessagingFormatNumbers.
        List<String> longNumbers = new ArrayList<>();
        String countryCode = getCountryCode();
        for (String number : numbers) {
            longNumbers.add(NormalizedNumbersFormatUtils.Companion.getCountryNumberWithPlus(number, countryCode));
        }
        return longNumbers;
    }

    public static List<String> getMessagingFormatNumbers(Collection<String> numbers) {
        List<String> longNumbers = new ArrayList<>();
        String countryCode = getCountryCode();
        for (String number : numbers) {
            longNumbers.add(getCountryNumber(number, countryCode));
        }
        return longNumbers;
    }

    public static String getFullFormattedNumber(String number) {
        // A null number skips conversion and reaches formatNumber as null.
        number = number != null ? getNumberInFormat(number, NumberFormat.COUNTRY_WITH_PLUS) : null;
        return formatNumber(number);
    }

    public static String getFullFormattedNumber(String number, boolean useCountryCode) {
        number = number != null ? getNumberInFormat(number, NumberFormat.COUNTRY_WITH_PLUS, useCountryCode) : null;
        return formatNumber(number);
    }

    public static String[] formatNumbersArray(List<String> numbers) {
        return formatNumbersArray(numbers, true);
    }

    public static String[] formatNumbersArray(List<String> numbers, boolean useCountryCode) {
        // A null list is treated as empty, so the result is a zero-length array rather than an
        // exception.
        int size = numbers != null ? numbers.size() : 0;
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            String number = numbers.get(i);
            result[i] = useCountryCode ? getFullFormattedNumber(number) : formatNumber(number);
        }
        return result;
    }

    private static String getCountryCode() {
        AppConfig appConfig = ((AppConfigManager) ServiceManager.getInstance()
                .getManagerV2("app_config_manager")).getAppConfig();
        // The country code is read on every call, so changes to the app config apply straight
        // away. A null config falls back to "1".
        return appConfig != null ? appConfig.getCountry().getCountryCode() : COUNTRY_CODE_US;
    }

    /**
     * The country form of the number: the plus form without its leading plus.
     */
    private static String getCountryNumber(String number, String countryCode) {
        String numberWithPlus = NormalizedNumbersFormatUtils.Companion.getCountryNumberWithPlus(number, countryCode);
        // A normalized value without a plus sign is returned unchanged. For example, "+1..."
        // becomes "1...".
        return numberWithPlus.startsWith("+") ? numberWithPlus.substring(1) : numberWithPlus;
    }
}
