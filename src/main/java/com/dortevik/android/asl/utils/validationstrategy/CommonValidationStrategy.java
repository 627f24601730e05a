/*
 * Accepts a phone number only when libphonenumber judges the parsed number valid for the given
 * region.
 */
package com.dortevik.android.asl.utils.validationstrategy;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * A number is valid when it is a valid number of the region.
 */
public class CommonValidationStrategy implements IValidationStrategy {

    @Override
    public NumberValidationResult isNumberValidForRegion(PhoneNumberUtil phoneUtil,
                                                         Phonenumber.PhoneNumber phoneNumber,
                                                         String numberToValidate,
                                                         String region) {
        // The one-argument constructor leaves the error id at NO_ERROR, so hasError is false even
        // when the number is invalid.
        return new NumberValidationResult(phoneUtil.isValidNumberForRegion(phoneNumber, region));
    }
}
