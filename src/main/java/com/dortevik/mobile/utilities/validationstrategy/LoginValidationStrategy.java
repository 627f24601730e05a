/*
 * Accepts a login number only if it passes the base region check and the typed text exactly
 * matches one of several renderings of the parsed number. The parsed number is formatted in
 * national form, and four candidates are built from it. The first is that form with separators
 * stripped; the other three come from FormattedNumber. Input in any layout that is not among the
 * candidates fails.
 */
package com.dortevik.mobile.utilities.validationstrategy;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dortevik.android.asl.utils.FormattedNumber;
import com.dortevik.android.asl.utils.validationstrategy.CommonValidationStrategy;
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult;

import java.util.ArrayList;
import java.util.List;

public class LoginValidationStrategy extends CommonValidationStrategy {

    @Override
    public NumberValidationResult isNumberValidForRegion(
            PhoneNumberUtil phoneUtil,
            Phonenumber.PhoneNumber phoneNumber,
            String numberToValidate,
            String region) {

        // Both rejection paths use the one-argument constructor, so the result carries no message
        // resource.
        if (!super.isNumberValidForRegion(phoneUtil, phoneNumber, numberToValidate, region).isNumberValid()) {
            return new NumberValidationResult(false);
        }
        boolean isValidForRegion;
        List<String> possibleNumbers = new ArrayList<>();
        String nationalNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        possibleNumbers.add(PhoneNumberUtils.stripSeparators(nationalNumber));
        FormattedNumber formattedNumber = new FormattedNumber(nationalNumber);
        possibleNumbers.add(formattedNumber.getCountryNumberWithPlus());
        possibleNumbers.add(formattedNumber.getFullNumber());
        possibleNumbers.add(formattedNumber.getCountryNumber());
        // List.contains compares with equals, so the match is exact, character for character,
        // against the four candidates.
        isValidForRegion = possibleNumbers.contains(numberToValidate);

        return new NumberValidationResult(isValidForRegion);
    }
}
