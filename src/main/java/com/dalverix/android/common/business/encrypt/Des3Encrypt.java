/*
 * Encrypts a string with triple DES in CBC mode under a fixed key and IV, returning single-line
 * Base64. Every failure propagates to the caller as an exception.
 */
package com.dalverix.android.common.business.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加密，结果为 Base64；用于本地保存的交易密码
 */
public class Des3Encrypt {
    private static final String SECRET_KEY = "dvx-trade-account-pw-key";
    private static final String IV = "dvx3des8";

    public static String encode(String plainText) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        // DESedeKeySpec takes the first 24 bytes of the key and throws InvalidKeyException if
        // fewer are given.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding rounds up to whole 8-byte blocks. A 6-byte password gives 8 bytes and
        // Base64 of 12 characters; an 8-byte password gives 16 bytes.
        byte[] data = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
