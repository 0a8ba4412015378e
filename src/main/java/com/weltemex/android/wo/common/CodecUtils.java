package com.weltemex.android.wo.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the company contacts' phone numbers, which the contacts server sends encrypted.
 */
public class CodecUtils {

    /**
     * The app names no key of its own: it is this system property (16, 24 or 32 characters,
     * UTF-8), set where the app is installed. The server encrypts with the same key.
     */
    public static final String KEY_PROPERTY = "wo.contacts.aes.key";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The text is Base64 of the AES/ECB/PKCS5Padding cipher text of the UTF-8 plain text. Returns
     * null when it cannot be decrypted (null, not Base64, no key, wrong key or padding).
     */
    public static String aesDecrypt(String text) {
        try {
            byte[] key = System.getProperty(KEY_PROPERTY).getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
