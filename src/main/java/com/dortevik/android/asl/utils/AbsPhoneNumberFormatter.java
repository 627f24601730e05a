/*
 * Converts phone numbers between formats and prepares them for display. Each NumberFormat constant
 * picks one accessor of a FormattedNumber that is built for every call. getNumberInFormat can skip
 * that conversion for invalid input. formatNumber adds display formatting: a GB short-code rule
 * first, then libphonenumber's as-you-type formatter for the country from the app config, or from
 * the current app locale when there is no config. Every method is static and fetches its managers
 * from ServiceManager on each call.
 */
package com.dortevik.android.asl.utils;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.ServiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbsPhoneNumberFormatter {

  /**
   * Length of UK short codes such as 116123; only text of exactly this length is split.
   */
  private static final int SHORT_NUMBER_LENGTH = 6;
  private static final String EU_HELPLINES_PREFIX = "116";
  private static final String UK_COMMERCIAL_PREFIX = "118";

  public enum NumberFormat {
    NATIONAL {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getNationalNumber();
      }
    },
    COUNTRY {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getCountryNumber();
      }
    },
    COUNTRY_WITH_PLUS {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getCountryNumberWithPlus();
      }
    },
    FULL {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getFullNumber();
      }
    },
    SHORT_NATIONAL {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getShortNationalNumber();
      }
    },
    COUNTRY_WITH_PLUS_AND_BRACKETS {
      @Override
      String getNumberInFormat(String number) {
        return getFormattedNumbers(number).getCountryNumberWithPlusAndBrackets();
      }
    };

    /**
     * Each constant returns one view of a FormattedNumber built from the given raw number, and a
     * new FormattedNumber is built on every call.
     */
    abstract String getNumberInFormat(String number);
  }

  @NonNull
  public static List<String> getNumbersInFormat(Collection<String> phoneNumbers,
      NumberFormat format) {
    return getNumbersInFormat(phoneNumbers, format, true);
  }

  @NonNull
  public static List<String> getNumbersInFormat(Collection<String> phoneNumbers,
      NumberFormat format, boolean validate) {
    List<String> result = new ArrayList<>();
    // Null and empty entries are skipped, so the result can be shorter than the input.
    for (String number : phoneNumbers) {
      if (!TextUtils.isEmpty(number)) {
        result.add(getNumberInFormat(number, format, validate));
      }
    }

    return result;
  }

  @NonNull
  public static String getNumberInFormat(String rawNumber, NumberFormat format) {
    return getNumberInFormat(rawNumber, format, true);
  }

  @NonNull
  public static String getNumberInFormat(String rawNumber, NumberFormat format, boolean validate) {
    // The validity check runs only when validate is false; when it is true, the number goes
    // straight to the chosen format.
    if (!validate) {
      // Checks for digits: with input such as "ext" no digit is left, so the raw text comes back
      // unchanged.
      String stripped = rawNumber.replaceAll("[^0-9]", "");
      if (TextUtils.isEmpty(stripped)) {
        // It's not possible to get any numbers from input
        return rawNumber;
      }
      // A number that FormattedNumber rejects comes back with its separators stripped and is not
      // reformatted.
      if (!getFormattedNumbers(rawNumber).isValid()) {
        return PhoneNumberUtils.stripSeparators(rawNumber);
      }
    }
    return format.getNumberInFormat(rawNumber);
  }

  public static String cutNumberIfNeeded(String rawNumber) {
    return getNumberInFormat(rawNumber, NumberFormat.NATIONAL);
  }

  public static String replaceInternationalPrefixIfNeeded(String rawNumber) {
    ServiceManager sm = ServiceManager.getInstance();
    AppConfigManager appConfigManager = (AppConfigManager) sm.getManagerV2("app_config_manager");
    AppConfig appConfig = appConfigManager.getAppConfig();

    // With no app config the prefix stays empty and the number is unchanged; with a prefix of
    // "00", "00441234" becomes "+441234".
    String internationalPrefix = appConfig != null ? appConfig.getCountry().getInternationalPrefix() : "";
    if (!TextUtils.isEmpty(internationalPrefix)) {
      if (rawNumber.startsWith(internationalPrefix)) {
        return rawNumber.replaceFirst(internationalPrefix, "+");
      }
    }

    return rawNumber;
  }

  public static FormattedNumber getFormattedNumbers(String phoneNumber) {
    return new FormattedNumber(phoneNumber);
  }

  /**
   * Edits the Editable in place: when the country key is GB, in any case, a six-character text
   * that starts with 116 or 118 gets a space after the prefix, so "116123" becomes "116 123".
   */
  public static void formatCountrySpecific(Editable s, String countryKey) {
    // Format EU Helpline 116XXX and UK Commercial 118XXX numbers
    if ("GB".equalsIgnoreCase(countryKey) && (s.length() == SHORT_NUMBER_LENGTH)) {
      int prefixLength = EU_HELPLINES_PREFIX.length();
      String prefix = s.subSequence(0, prefixLength).toString();
      if (EU_HELPLINES_PREFIX.equals(prefix) || UK_COMMERCIAL_PREFIX.equals(prefix)) {
        s.insert(prefixLength, " ");
      }
    }
  }

  @NonNull
  public static List<String> formatNumbers(@NonNull Collection<String> numbers) {
    // Keeps the order and size of the input, and a null entry becomes an empty string through
    // formatNumber.
    List<String> newNumbers = new ArrayList<>(numbers.size());
    for (String number : numbers) {
      newNumbers.add(formatNumber(number));
    }
    return newNumbers;
  }

  @NonNull
  public static List<String> formatNumbers(@NonNull Collection<String> numbers, @NonNull
      NumberFormat requiredFormat) {
    List<String> newNumbers = new ArrayList<>(numbers.size());
    for (String number : numbers) {
      newNumbers.add(formatNumber(number, requiredFormat));
    }
    return newNumbers;
  }

  @NonNull
  public static String formatNumber(String rawPhoneNumber, NumberFormat requiredFormat) {
    // Converts to the requested format first, then applies display formatting with validation
    // turned on.
    return formatNumber(getNumberInFormat(rawPhoneNumber, requiredFormat));
  }

  @NonNull
  public static String formatNumber(String rawPhoneNumber, NumberFormat requiredFormat,
      boolean validate) {
    return formatNumber(getNumberInFormat(rawPhoneNumber, requiredFormat, validate));
  }

  /**
   * Formats a call card number for use in the user interface.
   *
   * @param number The phone number.
   *
   * @return The fully formatted number.
   */
  @NonNull
  public static String formatNumber(String number) {
    return formatNumber(number, true);
  }

  @NonNull
  public static String formatNumber(String number, boolean validate) {
    if (number == null) {
      return "";
    }

    ServiceManager sm = ServiceManager.getInstance();
    AppConfigManager appConfigManager = (AppConfigManager) sm.getManagerV2("app_config_manager");
    ILocalizationManager localizationManager = (ILocalizationManager) sm.getManager("localization");
    AppConfig appConfig = appConfigManager.getAppConfig();

    // The country from the app config wins, the app locale's country is the fallback, and the
    // chosen value is also the region for as-you-type formatting.
    String countryKey = appConfig != null ? appConfig.getCountry().getCountryKey()
                                          : localizationManager.getCurrentAppLocale().getCountry();

    SpannableStringBuilder s = new SpannableStringBuilder(number);
    formatCountrySpecific(s, countryKey);

    String formattedPhoneNumber = s.toString();
    // If the GB short-code rule changed the text, that result is final and libphonenumber is not
    // used.
    if (!number.equals(formattedPhoneNumber)) {
      return formattedPhoneNumber;
    }

    String strippedNumber = PhoneNumberUtils.stripSeparators(number);
    FormattedNumber phoneNumber = getFormattedNumbers(strippedNumber);

    // An invalid number is returned as given, separators included; when validate is false, even
    // invalid numbers are formatted.
    if (validate && !phoneNumber.isValid()) {
      return number;
    }

    return formatAsYouType(strippedNumber, countryKey);
  }

  /**
   * Feeds the characters one by one and keeps only the output after the last one; an empty number
   * skips the loop and comes back unchanged.
   */
  private static String formatAsYouType(String number, String countryCode) {
    char[] chars = number.toCharArray();
    AsYouTypeFormatter asYouTypeFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(
        countryCode);
    for (int i = 0; i < chars.length; ++i) {
      String result = asYouTypeFormatter.inputDigitAndRememberPosition(chars[i]);
      if (i == chars.length - 1) {
        number = result;
      }
    }
    return number;
  }
}
