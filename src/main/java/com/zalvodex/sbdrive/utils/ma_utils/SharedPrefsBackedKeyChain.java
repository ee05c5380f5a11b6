package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/**
 * The file-encryption key: a random AES key made once and kept in the SharedPreferences file "crypto".
 */
public class SharedPrefsBackedKeyChain implements KeyChain {
    private static final String PREFS_CRYPTO = "crypto";
    private static final String KEY_CIPHER = "cipher_key";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SharedPreferences prefs;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(PREFS_CRYPTO, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized byte[] getCipherKey() {
        String stored = prefs.getString(KEY_CIPHER, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.DEFAULT);
        }
        byte[] key = new byte[KEY_LENGTH];
        RANDOM.nextBytes(key);
        prefs.edit().putString(KEY_CIPHER, Base64.encodeToString(key, Base64.DEFAULT)).commit();
        return key;
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
