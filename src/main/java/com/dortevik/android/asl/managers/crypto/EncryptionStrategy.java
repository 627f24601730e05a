package com.dortevik.android.asl.managers.crypto;

import java.util.Map;

/**
 * Encrypts and decrypts strings. args carries the strategy's inputs ("user_key": the key of the
 * user the data belongs to).
 */
public interface EncryptionStrategy {

    String ARG_USER_KEY = "user_key";

    /** @return the encrypted data (Base64), or null when it fails */
    String encrypt(String data, Map<String, Object> args);

    /** @return the decrypted data, or null when it fails */
    String decrypt(String data, Map<String, Object> args);
}
