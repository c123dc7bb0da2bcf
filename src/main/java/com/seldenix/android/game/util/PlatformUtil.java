package com.seldenix.android.game.util;

import android.util.Base64;

import com.seldenix.android.game.helper.AppContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 平台工具类
 */
public class PlatformUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * RSA-encrypts login data for the server with the platform's public key (assets
     * xsdk_rsa_public.pem): PKCS#1 v1.5 blocks of at most 245 bytes of the UTF-8 text, joined and
     * Base64-encoded. Null when the key can't be read.
     */
    public static String encryptRSA(String text) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(AppContext.getInstance().getContext()
                    .getAssets().open("xsdk_rsa_public.pem"), StandardCharsets.UTF_8));
            StringBuilder pem = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("-----")) {
                    pem.append(line.trim());
                }
            }
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(pem.toString(), Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 245) {
                out.write(cipher.doFinal(data, i, Math.min(245, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.close(reader);
        }
    }

    /**
     * Returns null, so PlatformCodeReader finds no platform code and the channel id keeps its
     * default of 1.
     */
    public static String decryptHardwareCBC(String text) {
        return null;
    }
}
