/*
 * Maps an encryption type to a new strategy: RSA gets the key-store strategy, and AES or any other
 * value, null included, gets AES over the held context.
 */
package com.dortevik.android.asl.managers.crypto;

import android.content.Context;

/**
 * Gives the strategy for an encryption type.
 */
public class EncryptionFactory {

    private final Context mContext;

    public EncryptionFactory(Context context) {
        mContext = context;
    }

    public EncryptionStrategy createEncryptionStrategy(EncryptionType type) {
        if (type == EncryptionType.RSA) {
            return new RsaEncryptionStrategy();
        }
        return new AesEncryptionStrategy(mContext);
    }
}
