package com.dortevik.android.asl.models.accountprefs;

/**
 * How the verification code for a cellular number reaches the user. The value is what the
 * verification request sends as its type.
 */
public enum VerificationType {
    /** A text message with the code. */
    SMS("sms"),
    /** A phone call that reads the code. */
    CALL("call");

    private final String value;

    VerificationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
