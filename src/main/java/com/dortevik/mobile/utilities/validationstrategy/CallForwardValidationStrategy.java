/*
 * Adds one rule to the call-forward checks: a number the parent accepted is rejected if it matches
 * one of the account direct numbers passed to the constructor. Any other result from the parent is
 * returned unchanged, so the parent's messages for emergency, invalid and own numbers take
 * priority.
 */
package com.dortevik.mobile.utilities.validationstrategy;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.List;

public class CallForwardValidationStrategy extends AbsCallForwardValidationStrategy {

    private final List<String> mAccountDirectNumbers;

    public CallForwardValidationStrategy(List<String> ownDirectNumbers,
                                         List<String> accountDirectNumbers) {
        super(ownDirectNumbers);
        mAccountDirectNumbers = accountDirectNumbers;
    }

    @Override
    public NumberValidationResult isNumberValidForRegion(
            PhoneNumberUtil phoneUtil,
            Phonenumber.PhoneNumber phoneNumber,
            String numberToValidate,
            String region) {
        NumberValidationResult validationResult = super.isNumberValidForRegion(phoneUtil, phoneNumber, numberToValidate, region);
        // Only accepted results are checked again, so a number that is both invalid and an account
        // number reports the parent's message, not CannotForwardAccountDirectNumber.
        if (validationResult.isNumberValid()) {
            if(SystemUtils.isOwnNumber(numberToValidate, mAccountDirectNumbers)){
                validationResult = new NumberValidationResult(false, R.string.CannotForwardAccountDirectNumber);
            }
        }
        return validationResult;
    }
}
