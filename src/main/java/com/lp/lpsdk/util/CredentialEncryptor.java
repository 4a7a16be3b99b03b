/*
 * Encrypts credential text with the key from the init status when one has been set, and otherwise
 * returns the text unchanged.
 */
package com.lp.lpsdk.util;

import android.text.TextUtils;

import com.lp.lpsdk.bean.LPStatusControllerInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CredentialEncryptor {

    /**
     * Unchanged when the init status gave no key; else AES/ECB/PKCS5Padding with the key, as
     * Base64 text.
     */
    public static String encrypt(String text) {
        String key = LPStatusControllerInfo.getEncryptionKey();
        // Null or empty key: the input is returned as-is.
        if (TextUtils.isEmpty(key)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the raw AES key, so their length must be a valid AES key
            // size. Any other length fails in init.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64Util.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Any cipher or key failure is rethrown unchecked, so callers get an exception instead
            // of unencrypted text.
            throw new IllegalStateException(e);
        }
    }
}
