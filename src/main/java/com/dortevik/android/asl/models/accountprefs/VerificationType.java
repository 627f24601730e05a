package com.dortevik.android.asl.models.accountprefs;

/**
 * How the verification code for a cellular number reaches the user.
 */
public enum VerificationType {
    /** A text message with the code. */
    SMS,
    /** A phone call that reads the code. */
    CALL
}
