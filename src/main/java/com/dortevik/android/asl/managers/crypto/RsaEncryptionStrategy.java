/*
 * Encrypts and decrypts strings with RSA under a key pair in the Android key store; the pair's
 * alias joins a fixed prefix and the args' user key. encrypt takes the public key from
 * getPublicKey, which creates the pair on first use. decrypt only reads the private key and gives
 * null when the alias is missing. Output is Base64 of one RSA block, and every failure is logged
 * and gives null.
 */
package com.dortevik.android.asl.managers.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.dortevik.android.asl.utils.ASLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA with a key pair kept in the Android key store, one alias per user key. Used by older
 * installs; data is moved to AES by the RSA to AES migration.
 */
class RsaEncryptionStrategy implements EncryptionStrategy {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS_PREFIX = "asl_rsa_";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    @Override
    public String encrypt(String data, Map<String, Object> args) {
        if (data == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(alias(args)));
            // Data must fit one block: if it is longer than the key's byte length minus the 11
            // bytes PKCS#1 padding needs, doFinal throws and null is returned.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            ASLog.e("RSA encryption failed", e);
            return null;
        }
    }

    @Override
    public String decrypt(String data, Map<String, Object> args) {
        if (data == null) return null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // load(null) must run before the key store can be queried; this store takes no stream
            // or password.
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias(args), null);
            if (privateKey == null) return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ASLog.e("RSA decryption failed", e);
            return null;
        }
    }

    private static String alias(Map<String, Object> args) {
        Object userKey = args != null ? args.get(ARG_USER_KEY) : null;
        return ALIAS_PREFIX + (userKey != null ? userKey : "");
    }

    private static PublicKey getPublicKey(String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        // Creating a pair only when the alias is absent keeps the existing pair, since a new pair
        // could not decrypt earlier data.
        if (!keyStore.containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
            // The padding allowed here must match the PKCS1Padding of TRANSFORMATION, or the key
            // store refuses the cipher.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            generator.generateKeyPair();
        }
        return keyStore.getCertificate(alias).getPublicKey();
    }
}
