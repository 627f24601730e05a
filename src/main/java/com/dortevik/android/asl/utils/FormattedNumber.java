/*
 * Parses a number with libphonenumber for the configured country, or the locale's country, and
 * keeps several spellings of it. These are the national, short national, country-code, plus,
 * plus-with-national-formatting and international-prefix forms, each with a getter. The
 * constructor first gives every field the digits-only input so that no getter returns null; init
 * then overwrites them. A valid number replaces every form, each also added to a set that backs
 * iteration. An invalid one only sets the national form, to the separator-stripped input, which is
 * then the set's only element.
 */
package com.dortevik.android.asl.utils;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.ServiceManager;

import java.util.HashSet;
import java.util.Iterator;

public class FormattedNumber implements Iterable<String> {

    /**
     * Filled only through the setters, so duplicate forms collapse and the constructor's
     * digits-only defaults are not included.
     */
    private HashSet<String> mNumbers = new HashSet<>();
    private String mNationalNumber;
    private String mShortNationalNumber;
    private String mCountryNumber;
    private String mCountryNumberWithPlus;
    private String mCountryNumberWithPlusAndBrackets;
    private String mFullNumber;

    private boolean mIsValid;

    /**
     * number must be non-null, because replaceAll is called on it directly.
     */
    public FormattedNumber(String number) {
        mNationalNumber = mCountryNumber = mCountryNumberWithPlus = mFullNumber = mShortNationalNumber
                = mCountryNumberWithPlusAndBrackets = number.replaceAll("[^0-9]", "");

        init(number);
    }

    private void init(String number) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AppConfigManager appConfigManager = (AppConfigManager) serviceManager.getManagerV2("app_config_manager");
        ILocalizationManager localizationManager = (ILocalizationManager) serviceManager.getManager("localization");
        AppConfig config = appConfigManager.getAppConfig();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String numberFixed = PhoneNumberUtils.stripSeparators(number);
        Phonenumber.PhoneNumber phoneNumber = null;

        try {
            String countryKey = config != null ? config.getCountry().getCountryKey() : localizationManager.getCurrentAppLocale().getCountry();
            phoneNumber = phoneUtil.parse(numberFixed, countryKey);
            // When the number is not valid for the home region, a second parse adds a leading
            // plus, so digits that already begin with a country code can still be recognised.
            if (phoneNumber == null || !phoneUtil.isValidNumber(phoneNumber)) {
                if (!numberFixed.startsWith("+")) {
                    phoneNumber = phoneUtil.parse("+" + numberFixed, countryKey);
                }
            }
        } catch (NumberParseException e) {
            // unparseable numbers are kept as stripped digits
        }

        if (phoneNumber != null && phoneUtil.isValidNumber(phoneNumber)) {
            String countryCode = Integer.toString(phoneNumber.getCountryCode());
            String nationalNumber = Long.toString(phoneNumber.getNationalNumber());
            // The short form is taken before any leading zero is restored, so it never has one.
            setShortNationalNumber(nationalNumber);
            // libphonenumber stores the national number as a long, which loses a leading zero; the
            // zero is put back only for the country-code forms.
            if (phoneNumber.isItalianLeadingZero()) {
                nationalNumber = "0" + nationalNumber;
            }

            String s = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            // Gives "+<country code> <national format>"; the space and the national punctuation
            // are kept.
            setCountryNumberWithPlusAndBrackets("+" + phoneNumber.getCountryCode() + " " + s);
            setNationalNumber(PhoneNumberUtils.stripSeparators(s));
            String countryNumber = countryCode + nationalNumber;
            setCountryNumber(countryNumber);
            setCountryNumberWithPlus("+" + countryNumber);
            mIsValid = true;
        }

        if (mIsValid) {
            // The international prefix is empty without config, so the full number then equals the
            // country number. With prefix "00", country number "12345678901" becomes
            // "0012345678901".
            setFullNumber(getInternationPrefix() + mCountryNumber);
        } else {
            setNationalNumber(numberFixed);
        }
    }

    private String getInternationPrefix() {
        String prefix = "";
        AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = appConfigManager.getAppConfig();

        if (appConfig != null) {
            prefix = appConfig.getCountry().getInternationalPrefix();
        }

        return prefix;
    }

    public String getNationalNumber() {
        return mNationalNumber;
    }

    public String getShortNationalNumber() {
        return mShortNationalNumber;
    }

    public String getCountryNumber() {
        return mCountryNumber;
    }

    public String getCountryNumberWithPlus() {
        return mCountryNumberWithPlus;
    }

    public String getFullNumber() {
        return mFullNumber;
    }

    public String getCountryNumberWithPlusAndBrackets() {
        return mCountryNumberWithPlusAndBrackets;
    }

    private void setShortNationalNumber(String mShortNationalNumber) {
        this.mShortNationalNumber = mShortNationalNumber;
        mNumbers.add(mShortNationalNumber);
    }

    private void setNationalNumber(String mNationalNumber) {
        this.mNationalNumber = mNationalNumber;
        mNumbers.add(mNationalNumber);
    }

    private void setCountryNumber(String mCountryNumber) {
        this.mCountryNumber = mCountryNumber;
        mNumbers.add(mCountryNumber);
    }

    private void setCountryNumberWithPlus(String mCountryNumberWithPlus) {
        this.mCountryNumberWithPlus = mCountryNumberWithPlus;
        mNumbers.add(mCountryNumberWithPlus);
    }

    private void setFullNumber(String mFullNumber) {
        this.mFullNumber = mFullNumber;
        mNumbers.add(mFullNumber);
    }

    private void setCountryNumberWithPlusAndBrackets(String mCountryNumberWithPlusAndBrackets) {
        this.mCountryNumberWithPlusAndBrackets = mCountryNumberWithPlusAndBrackets;
        mNumbers.add(mCountryNumberWithPlusAndBrackets);
    }

    public Iterator<String> iterator() {
        return mNumbers.iterator();
    }

    public boolean isValid() {
        return mIsValid;
    }
}
