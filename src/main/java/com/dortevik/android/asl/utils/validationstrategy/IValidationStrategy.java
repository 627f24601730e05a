package com.dortevik.android.asl.utils.validationstrategy;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Rule a parsed phone number must meet (for login, call forwarding, ...).
 */
public interface IValidationStrategy {

    /**
     * @param phoneNumber      the number as parsed for region
     * @param numberToValidate the number as entered (separators removed)
     * @param region           the country the number is dialed from
     */
    NumberValidationResult isNumberValidForRegion(PhoneNumberUtil phoneUtil,
                                                  Phonenumber.PhoneNumber phoneNumber,
                                                  String numberToValidate,
                                                  String region);
}
