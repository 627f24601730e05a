/*
 * Decides whether a number may be used as a call-forwarding target and returns a
 * NumberValidationResult holding a valid flag and a string resource id that explains a rejection.
 * The checks run in a fixed order, and the first one that fails sets the message. The order is:
 * emergency number; the base region check together with empty and star tests; then a match against
 * the own direct numbers given to the constructor. Subclasses call this method first and add their
 * own rules after it.
 */
package com.dortevik.mobile.utilities.validationstrategy;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.validationstrategy.CommonValidationStrategy;
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.List;

public abstract class AbsCallForwardValidationStrategy extends CommonValidationStrategy {

    protected final List<String> mOwnDirectNumbers;

    public AbsCallForwardValidationStrategy(List<String> ownDirectNumbers) {
        mOwnDirectNumbers = ownDirectNumbers;
    }

    @Override
    public NumberValidationResult isNumberValidForRegion(
            PhoneNumberUtil phoneUtil,
            Phonenumber.PhoneNumber phoneNumber,
            String numberToValidate,
            String region) {
        // -1 means no message and is kept only when every check passes.
        int message = -1;
        boolean validFor = false;
        // The emergency test runs first, so an emergency number gets its own message even if it
        // would also fail the format checks.
        if(ContactUtils.isEmergencyNumber(numberToValidate)) {
            message = R.string.WrongCallForwardingNumberEmergency;
        } else if (!super.isNumberValidForRegion(phoneUtil, phoneNumber, numberToValidate, region).isNumberValid()
                || TextUtils.isEmpty(numberToValidate)
                || numberToValidate.contains("*")) {
            message = R.string.InvalidNumber;
        }  else if (SystemUtils.isOwnNumber(numberToValidate, mOwnDirectNumbers)) {
            message = R.string.WrongCallForwardingNumber;
        } else {
            validFor = true;
        }
        return new NumberValidationResult(validFor, message);
    }
}
