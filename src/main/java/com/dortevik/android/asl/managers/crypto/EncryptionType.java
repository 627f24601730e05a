package com.dortevik.android.asl.managers.crypto;

/**
 * How stored secrets are encrypted. The ordinal is what is stored, so the order must stay.
 */
public enum EncryptionType {
    /** RSA with a key pair kept in the Android key store (older installs). */
    RSA,
    /** AES with a key derived from the user key. */
    AES;

    /** @return the type stored as value, or null for an unknown value (nothing stored) */
    public static EncryptionType fromValue(int value) {
        EncryptionType[] types = values();
        return value >= 0 && value < types.length ? types[value] : null;
    }
}
