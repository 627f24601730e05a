/*
 * Encrypts and decrypts strings with a strategy chosen by EncryptionType, and moves data from one
 * type and key to another. The type is read from PreferencesManager under "encryption_type" at
 * construction and cached in mCurrentEncryptionType; if it is null, the first encrypt or decrypt
 * stores and caches AES. Each call gets its strategy from EncryptionFactory and passes the user
 * key in a one-entry map under "user_key".
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.crypto.EncryptionFactory;
import com.dortevik.android.asl.managers.crypto.EncryptionStrategy;
import com.dortevik.android.asl.managers.crypto.EncryptionType;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;

import java.util.HashMap;
import java.util.Map;

public class EncryptionManager extends AbsManager {

    private static final String KEY_CURRENT_ENCRYPTION_TYPE = "encryption_type";

    private static final EncryptionType DEFAULT_ENCRYPTION_TYPE = EncryptionType.AES;

    private EncryptionFactory mEncryptionFactory;

    /**
     * Kept equal to the persisted value by setStoredEncryptionType.
     */
    private EncryptionType mCurrentEncryptionType;

    EncryptionManager(Context context) {
        super(context);
        mEncryptionFactory = new EncryptionFactory(context);
        mCurrentEncryptionType = getStoredEncryptionType();
    }

    public String decrypt(String data, String user_key) {
        updateWithDefaultEncryptionIfNeeded();
        return mEncryptionFactory.createEncryptionStrategy(mCurrentEncryptionType).decrypt(data, createDefaultCryptoArgs(user_key));
    }

    public String encrypt(String data, String user_key) {
        updateWithDefaultEncryptionIfNeeded();
        return mEncryptionFactory.createEncryptionStrategy(mCurrentEncryptionType).encrypt(data, createDefaultCryptoArgs(user_key));
    }

    /**
     * The cached type is left unchanged, so the caller must also call setStoredEncryptionType with
     * newEncryption. A null or empty token is skipped, and a failure throws before putString, so
     * the old token stays stored.
     */
    public void reencryptWebToken(EncryptionType prevEncryption, EncryptionType newEncryption, String prevUserKey, String newUserKey) throws EncryptionFailException {
        PreferencesManager pm = (PreferencesManager) ServiceManager.getInstance().getManager("preference");
        String accessToken = pm.getString("access_token", null);
        if (!TextUtils.isEmpty(accessToken)) {
            String updatedAccessToken = reencryptDataWithNewType(accessToken, prevEncryption, prevUserKey, newEncryption, newUserKey);
            pm.putString("access_token", updatedAccessToken);
        }
    }

    /**
     * A null key gives a null argument map, not a map holding null. For example, moving from AES
     * with k1 to another type with k2 decrypts with {user_key=k1} and encrypts with {user_key=k2};
     * a null decrypt result throws, but the encrypt result is returned unchecked.
     */
    public String reencryptDataWithNewType(String data, EncryptionType prevEncryption, String prevUserKey, EncryptionType newEncryption, String newUserKey) throws EncryptionFailException {
        Map<String, Object> prevCryptoArgs = prevUserKey != null ? createDefaultCryptoArgs(prevUserKey) : null;
        Map<String, Object> newCryptoArgs = newUserKey != null ? createDefaultCryptoArgs(newUserKey) : null;

        EncryptionStrategy prevEncryptionStrategy = mEncryptionFactory.createEncryptionStrategy(prevEncryption);
        EncryptionStrategy newEncryptionStrategy = mEncryptionFactory.createEncryptionStrategy(newEncryption);

        String decryptedData = prevEncryptionStrategy.decrypt(data, prevCryptoArgs);
        if (decryptedData == null) throw new EncryptionFailException();

        return newEncryptionStrategy.encrypt(decryptedData, newCryptoArgs);
    }

    private Map<String, Object> createDefaultCryptoArgs(String user_key) {
        Map<String, Object> args = new HashMap<>();
        args.put("user_key", user_key);
        return args;
    }

    public EncryptionType getStoredEncryptionType() {
        // -1 marks nothing stored; if fromValue gives null, the default AES is applied on first
        // use.
        int type = ((PreferencesManager) ServiceManager.getInstance().getManager("preference")).getInteger(KEY_CURRENT_ENCRYPTION_TYPE, -1);
        return EncryptionType.fromValue(type);
    }

    public void setStoredEncryptionType(EncryptionType type) {
        ((PreferencesManager) ServiceManager.getInstance().getManager("preference")).putInteger(KEY_CURRENT_ENCRYPTION_TYPE, type.ordinal());
        mCurrentEncryptionType = type;
    }

    private void updateWithDefaultEncryptionIfNeeded() {
        if (mCurrentEncryptionType == null) {
            setStoredEncryptionType(DEFAULT_ENCRYPTION_TYPE);
        }
    }
}
