/*
 * Encrypts a string with single DES in CBC mode under a fixed key and IV. The result is uppercase
 * hex, which contains only 0–9 and A–F, so it needs no escaping in a URL. Checked crypto
 * exceptions are rethrown unchecked, so callers need no try block.
 */
package com.dalverix.android.common.business.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES（DES/CBC/PKCS5Padding）加密，结果为大写十六进制，可直接拼入网址参数
 */
public class DesEncrypt {
    private static final String SECRET_KEY = "dvxtrdid";
    private static final String IV = "dvxdesiv";

    public static String encrypt(String plainText) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if fewer
            // are given.
            DESKeySpec spec = new DESKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(spec),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            // Padding rounds up to 8-byte blocks. Five input bytes give 8 bytes and 16 hex
            // characters; eight input bytes give 16 bytes and 32 hex characters.
            byte[] data = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as FF
                // rather than a sign-extended value.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // DES/CBC/PKCS5Padding 是 JCA 必备算法，不会走到这里
            throw new IllegalStateException(e);
        }
    }
}
