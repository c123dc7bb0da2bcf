/*
 * Encrypts and decrypts data with DES in CBC mode with PKCS5 padding, using a raw key and IV that
 * the caller supplies. The string methods wrap the byte methods. encryptString encodes text as
 * UTF-8, encrypts it and Base64-encodes the result, and decryptString undoes those steps in
 * reverse order. Every failure is caught and turned into a null return, whether a short key, a
 * wrong IV length, a wrong key or bad padding, so callers must check for null.
 */
package com.seldenix.android.game.base.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.base.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    private static final String logTag = "DesCipher";

    public static String encryptString(final String srcString, final byte[] keyBytes, final byte[] ivBytes) {
        // Null or empty text returns null instead of the ciphertext of an empty string.
        if (!TextUtils.isEmpty(srcString)) {
            try {
                // SECURITY: default UTF-8
                byte[] outBytes = encryptBytes(srcString.getBytes("UTF-8"), keyBytes, ivBytes);
                if (outBytes != null) {
                    // The ciphertext is arbitrary binary, so it is Base64-encoded to travel as
                    // text.
                    return Base64Coder.encode(outBytes, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] encryptBytes(final byte[] srcData, final byte[] keyBytes, final byte[] ivBytes) {
        if (srcData == null) {
            return null;
        }
        // Each call builds a fresh key and Cipher, so calls share no state. DESKeySpec needs at
        // least 8 key bytes and uses the first 8; a shorter key throws here and ends in null.
        try {
            // Create a DESKeySpec key from the raw key data
            DESKeySpec dkeySpec = new DESKeySpec(keyBytes);

            // Create a SecretKey using the DESKeySpec key
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dkeySpec);

            // 创建IvParameterSpec实例
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            Cipher dcipher;

            // ivBytes must be 8 bytes, the DES block size, or init throws. The same key and IV
            // must be passed to decryptBytes to get the data back.
            dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            dcipher.init(Cipher.ENCRYPT_MODE, key, iv);

            // PKCS5 padding always adds 1 to 8 bytes, up to the next multiple of 8: 5 input bytes
            // give 8 output bytes, and 8 give 16.
            return dcipher.doFinal(srcData);
        } catch (Throwable e) {
            // Catching Throwable rather than Exception means errors also end in a null return.
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptString(final String srcString, final byte[] keyBytes, final byte[] ivBytes) {
        if (!TextUtils.isEmpty(srcString)) {
            try {
                byte[] srcData = Base64Coder.decode(srcString);
                if (srcData != null) {
                    byte[] outData = decryptBytes(srcData, keyBytes, ivBytes);
                    if (outData != null) {
                        // SECURITY: default UTF-8
                        return new String(outData, "UTF-8");
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "# EE: decrypt: " + srcString);
            }
        }
        return null;
    }

    public static byte[] decryptBytes(final byte[] srcData, final byte[] keyBytes, final byte[] ivBytes) {
        if (srcData == null) {
            return null;
        }
        try {
            // Create a DESKeySpec key from the raw key data
            DESKeySpec dkeySpec = new DESKeySpec(keyBytes);

            // Create a SecretKey using the DESKeySpec key
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dkeySpec);

            // 创建IvParameterSpec实例
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            Cipher dcipher;

            dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // With a wrong key or IV, or altered ciphertext, the padding check in doFinal usually
            // throws, which yields null.
            dcipher.init(Cipher.DECRYPT_MODE, key, iv);

            return dcipher.doFinal(srcData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
