/*
 * Encrypts and decrypts strings with AES-GCM. createKey derives the key by PBKDF2 from the args'
 * user key and a salt that getSalt keeps in private shared preferences, creating the salt on first
 * use. encrypt writes Base64 of a fresh IV followed by the ciphertext and tag, and decrypt splits
 * that layout. The key is derived anew on each call, so a changed user key or a lost salt leaves
 * older data unreadable. Every crypto or argument failure is logged and gives null.
 */
package com.dortevik.android.asl.managers.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dortevik.android.asl.utils.ASLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 256-bit key derived (PBKDF2) from the user key and a random salt of this install.
 * The result is Base64 of IV + ciphertext.
 */
class AesEncryptionStrategy implements EncryptionStrategy {

    private static final String PREFERENCES_NAME = "asl_crypto";
    private static final String KEY_SALT = "aes_salt";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;
    private static final int KEY_LENGTH_BITS = 256;
    /**
     * Each encrypt and decrypt pays these 10000 PBKDF2 iterations, as no key is cached.
     */
    private static final int ITERATIONS = 10000;

    private final Context mContext;

    AesEncryptionStrategy(Context context) {
        mContext = context;
    }

    @Override
    public String encrypt(String data, Map<String, Object> args) {
        if (data == null) return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call makes two encryptions of the same text differ, and GCM must not
            // reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, createKey(args), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte UTF-8 text gives 5 bytes plus the 16-byte tag, so result holds 12
            // + 21 = 33 bytes before Base64.
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            ASLog.e("AES encryption failed", e);
            return null;
        }
    }

    @Override
    public String decrypt(String data, Map<String, Object> args) {
        if (data == null) return null;
        try {
            byte[] input = Base64.decode(data, Base64.NO_WRAP);
            // Input of 12 bytes or fewer holds no ciphertext and returns null without logging.
            // Input too short to also hold the tag fails in doFinal instead.
            if (input.length <= IV_LENGTH) return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, createKey(args), new GCMParameterSpec(TAG_LENGTH_BITS, input, 0, IV_LENGTH));
            // doFinal checks the tag, so a wrong user key or salt, or altered data, throws and
            // yields a logged null rather than garbage text.
            byte[] decrypted = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            ASLog.e("AES decryption failed", e);
            return null;
        }
    }

    private SecretKeySpec createKey(Map<String, Object> args) throws GeneralSecurityException {
        Object userKey = args != null ? args.get(ARG_USER_KEY) : null;
        char[] password = String.valueOf(userKey != null ? userKey : "").toCharArray();
        PBEKeySpec spec = new PBEKeySpec(password, getSalt(), ITERATIONS, KEY_LENGTH_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private synchronized byte[] getSalt() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String salt = preferences.getString(KEY_SALT, null);
        if (salt == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes the new salt synchronously before it is used, so a key derived now
            // matches one derived after a restart.
            preferences.edit().putString(KEY_SALT, salt).commit();
        }
        return Base64.decode(salt, Base64.NO_WRAP);
    }
}
