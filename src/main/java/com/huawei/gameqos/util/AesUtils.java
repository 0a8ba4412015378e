/*
 * Encrypts and decrypts strings with AES, turning ciphertext into an uppercase hex string and
 * back. Both directions build the key the same way: the password's bytes are written as hex, and
 * the bytes of that hex text become the key, so the key is twice the password's byte length.
 * encrypt goes through encryptBytes, which reuses a lazily created shared Cipher, while decrypt
 * goes through decryptBytes, which makes a fresh Cipher per call. Failures inside the crypto calls
 * are logged and become a null result.
 */
package com.huawei.gameqos.util;

import com.huawei.base.util.CharsetUtil;
import com.huawei.logging.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Both directions use this transformation, which takes no IV, so the key length alone (16, 24
     * or 32 bytes) picks the AES variant.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    public static final String ALGORITHM = "aes";
    private static KeyGenerator keyGenerator;
    /**
     * Shared by every encryptBytes call and re-initialized with that call's key each time;
     * decryptBytes builds its own instance instead.
     */
    private static Cipher cipher;
    private static boolean initialized = false;

    private static void initialize() {
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            Logger.d(ALGORITHM, "AESUtils init :" + e.getMessage());
        }

        keyGenerator.init(256);
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(ALGORITHM, "AESUtils cipher :" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.d(ALGORITHM, "AESUtils cipher :" + e.getMessage());
        }

        // Set even if a lookup above was logged as failed, so later encryptBytes calls do not
        // repeat the lookups.
        initialized = true;
    }

    /**
     * get encrypted byte code
     */
    private static byte[] encryptBytes(byte[] content, byte[] keyBytes) {
        if (!initialized) {
            initialize();
        }

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        try {
            // The key length is checked here: any length other than 16, 24 or 32 bytes throws
            // InvalidKeyException, and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            Logger.d(ALGORITHM, "AESUtils cipher :" + e.getMessage());
            return null;
        }
        // Single-slot holder: result[0] stays null when doFinal fails, so the method returns null
        // instead of throwing.
        byte[][] result = new byte[1][];

        try {
            result[0] = cipher.doFinal(content);
        } catch (IllegalBlockSizeException e) {
            Logger.d(ALGORITHM, "AESUtils encryptedText :" + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.d(ALGORITHM, "AESUtils encryptedText :" + e.getMessage());
        }
        return result[0];
    }

    /**
     * get decrypted byte code
     */
    private static byte[] decryptBytes(byte[] content, String password) {
        byte[][] result = new byte[1][];
        try {
            byte[] keyBytes = toKeyBytes(password);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key normally shows up here as BadPaddingException, and ciphertext whose
            // length is not a multiple of 16 shows up as IllegalBlockSizeException; both leave
            // result[0] null.
            result[0] = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(ALGORITHM, "AESUtils decrypt :" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.d(ALGORITHM, "AESUtils decrypt :" + e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.d(ALGORITHM, "AESUtils decrypt :" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.d(ALGORITHM, "AESUtils decrypt :" + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.d(ALGORITHM, "AESUtils decrypt :" + e.getMessage());
        }
        return result[0];
    }

    /**
     * get byte array by password
     */
    private static byte[] toKeyBytes(String password) {
        // decrypt passes in the hex key string, so these bytes match the key bytes that encrypt
        // builds directly with the same charset.
        byte[] result = null;
        if (null != password) {
            result = password.getBytes(CharsetUtil.getCharset());
        } else {
            result = new byte[24];
        }
        return result;
    }

    /**
     * Conversion of byte array to hexadecimal string
     */
    public static String toHex(byte[] content) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        String temp = null;
        for (int i = 0; i < content.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff"; a one-digit value such as 0x0A ("a") is padded to "0a" and then
            // upper-cased to "0A".
            temp = Integer.toHexString(content[i] & 0xFF);
            if (temp.length() == 1) {
                temp = '0' + temp;
            }
            String str = temp.toUpperCase(Locale.ENGLISH);
            sb.append(str);
        }
        result = sb.toString();
        return result;
    }

    /**
     * Hex string converted to byte array
     */
    public static byte[] fromHex(String hexStr) {
        byte[] result = new byte[0];
        if (hexStr.length() < 1) {
            return result;
        } else {
            // Each pair of characters becomes one byte; with an odd length the last character is
            // dropped, and a non-hex character makes parseInt throw NumberFormatException.
            result = new byte[hexStr.length() / 2];
            for (int i = 0; i < hexStr.length() / 2; i++) {
                int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                // Example: "F3" gives 15*16+3 = 243, which the cast stores as byte -13.
                result[i] = (byte) (high * 16 + low);
            }
        }
        return result;
    }

    /**
     * Encrypt and return hex string
     */
    public static String encrypt(String content, String password) {
        // The key is the hex form of the password bytes
        String encryptKey = toHex(password.getBytes(CharsetUtil.getCharset()));
        byte[] byteEncode = content.getBytes(CharsetUtil.getCharset());
        // Example: an 8-byte password becomes 16 hex characters, giving a 16-byte AES-128 key,
        // while a 16-byte password gives a 32-byte AES-256 key.
        byte[] byteAES = encryptBytes(byteEncode, encryptKey.getBytes(CharsetUtil.getCharset()));
        return byteAES == null ? null : toHex(byteAES);
    }

    /**
     * Decrypt
     */
    public static String decrypt(String content, String password) {
        // The key is the hex form of the password bytes
        String decryptKey = toHex(password.getBytes(CharsetUtil.getCharset()));
        byte[] byteDecode = fromHex(content);
        byte[] byteDecrypt = decryptBytes(byteDecode, decryptKey);

        if (null == byteDecrypt) {
            return null;
        } else {
            return new String(byteDecrypt, CharsetUtil.getCharset());
        }
    }
}
